/*
 * Turns a match of the rule's pattern into one styled-text node, reading the code from group 1 and
 * its argument text from group 2; the parse state passes through unchanged.
 */
package unnamed;

import com.discord.simpleast.core.parser.Parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the control codes "a!", "c!", "i!" and "u!" into {@link StyledTextSpan} nodes.
 */
public final class ControlCodeRule<T extends RenderContext, S> extends MatchRule<T, StyledTextSpan<T>, S> {

   static {
      new ConstructorTag();
   }

   public static final class ConstructorTag {
   }

   public ControlCodeRule(Pattern pattern) {
      super(pattern);
   }

   @Override
   public ParseSpec<T, S> parse(Matcher matcher, Parser<T, ? super StyledTextSpan<T>, S> parser, S state) {
      String it = matcher.group(1);
      StyledTextSpan content;
      String tmp;
      if (it != null) {
         // Cases are the String hash codes of the four codes; the equals check in each case
         // rejects other strings with the same hash, which then reach the default node.
         switch (it.hashCode()) {
            case 3040:
               if (it.equals("a!")) {
                  // The a! code takes no argument, so group 2 is ignored and the text is empty.
                  content = new StyledTextSpan(1, "");
                  return new ParseSpec(content, state);
               }
               break;
            case 3102:
               if (it.equals("c!")) {
                  tmp = matcher.group(2);
                  // A missing group 2 becomes empty text, so u!, c! and i! nodes never carry null.
                  if (tmp == null) {
                     tmp = "";
                  }

                  content = new StyledTextSpan(3, tmp);
                  return new ParseSpec(content, state);
               }
               break;
            case 3288:
               if (it.equals("i!")) {
                  tmp = matcher.group(2);
                  if (tmp == null) {
                     tmp = "";
                  }

                  content = new StyledTextSpan(4, tmp);
                  return new ParseSpec(content, state);
               }
               break;
            case 3660:
               if (it.equals("u!")) {
                  tmp = matcher.group(2);
                  if (tmp == null) {
                     tmp = "";
                  }

                  content = new StyledTextSpan(2, tmp);
                  return new ParseSpec(content, state);
               }
         }
      }

      // A null or unknown code yields kind -1 with empty text instead of failing the parse.
      content = new StyledTextSpan(-1, "");
      return new ParseSpec(content, state);
   }

}
