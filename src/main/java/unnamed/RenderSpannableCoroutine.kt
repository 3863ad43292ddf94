package unnamed

/**
 * Each call gets a new parser and initial state, so nothing carries over between texts.
 */
suspend fun renderSpannableCoroutine(text: String, renderContext: SpanRenderContext) =
    SpannableRenderer.render(text, ChatMarkdownRules.createParser(), renderContext, ParseState.initial())
