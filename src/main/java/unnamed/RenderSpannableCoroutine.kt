/*
 * Renders text into spans with a fresh chat markdown parser and initial state.
 */
package unnamed

suspend fun renderSpannableCoroutine(text: String, renderContext: RenderContext) =
    SpannableRenderer.render(text, ChatMarkdownRules.createParser(), renderContext, ParseState.initial())
