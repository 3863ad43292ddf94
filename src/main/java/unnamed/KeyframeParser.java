/*
 * Parses the keyframes of one Lottie property from a JsonReader. A string value adds a composition
 * note and returns an empty list. Only the "k" key is used. Its value is a single entry, a number
 * array treated as one static entry, or an array of entry objects, each parsed by
 * KeyframeEntryParser.a. The list then goes through linkKeyframes, which fills each entry from its
 * successor.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeParser {

  /**
   * Switch case 0 below corresponds to this single name "k".
   */
  public static JsonReader.a keySelector = JsonReader.a.a("k");

  public static <T> List<Keyframe2<T>> parseKeyframes(
      JsonReader reader, Composition composition, float scale, ValueFactory<T> valueFactory,
      boolean multiDimensional)
      throws IOException {
    List<Keyframe2<T>> keyframes = new ArrayList<>();

    if (reader.peek() == JsonReader.Token.STRING) {
      composition.a("Lottie doesn't support expressions.");
      return keyframes;
    }

    reader.b();
    while (reader.h()) {
      switch (reader.a(keySelector)) {
        case 0:
          if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.a();
            if (reader.peek() == JsonReader.Token.NUMBER) {
              // For properties in which the static value is an array of numbers.
              keyframes.add(KeyframeEntryParser.a(reader, composition, scale, valueFactory, false, multiDimensional));
            } else {
              // Each array element is a separate keyframe, parsed with the flag true, unlike the
              // two single-value paths.
              while (reader.h()) {
                keyframes.add(KeyframeEntryParser.a(reader, composition, scale, valueFactory, true, multiDimensional));
              }
            }
            reader.c();
          } else {
            keyframes.add(KeyframeEntryParser.a(reader, composition, scale, valueFactory, false, multiDimensional));
          }
          break;
        default:
          // Keys other than "k" go to reader.u().
          reader.u();
      }
    }
    reader.d();

    linkKeyframes(keyframes);

    return keyframes;
  }

  public static <T> void linkKeyframes(List<? extends Keyframe2<T>> keyframes) {
    int size = keyframes.size();
    for (int i = 0; i < size - 1; i++) {
      Keyframe2<T> keyframe = keyframes.get(i);
      Keyframe2<T> nextKeyframe = keyframes.get(i + 1);

      // Each keyframe takes its h from the next one's g, and when its own c is null it borrows the
      // next one's b. PathKeyframe then has h() called after that change.
      keyframe.h = nextKeyframe.g;
      if (keyframe.c == null && nextKeyframe.b != null) {
        keyframe.c = nextKeyframe.b;
        if (keyframe instanceof PathKeyframe) {
          ((PathKeyframe) keyframe).h();
        }
      }
    }

    // The list must be non-empty: for size 0, get(size - 1) throws IndexOutOfBoundsException.
    Keyframe2<?> lastKeyframe = keyframes.get(size - 1);
    // A trailing keyframe missing b or c is dropped, unless it is the only one. Example: three
    // entries with the last lacking c leave two.
    if ((lastKeyframe.b == null || lastKeyframe.c == null) && keyframes.size() > 1) {
      keyframes.remove(lastKeyframe);
    }
  }
}
