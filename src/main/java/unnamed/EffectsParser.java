/*
 * Parses effect data into at most one Effect, not a list. parseEffects loops over its object and,
 * for the key in EFFECTS_KEYS, runs parseEffectItem on each element. parseEffectItem returns an
 * Effect built by ValueParser, or null. Keys outside either key table go to the default branch.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class EffectsParser {

  public static final JsonReader.a EFFECTS_KEYS = JsonReader.a.a("ef");

  public static final JsonReader.a TYPE_VERSION_KEYS = JsonReader.a.a("ty", "v");

  @Nullable
  public static Effect parseEffectItem(JsonReader reader, Composition composition)
      throws IOException {
    // "v" is only parsed while the last "ty" read was 0; otherwise it is skipped.
    boolean isLegacy = false;
    Effect effect = null;
    reader.b();
    while (reader.h()) {
      switch (reader.a(TYPE_VERSION_KEYS)) {
        case 0:
          // Each "ty" read overwrites the flag. With "ty": 0 then "v", a value is parsed; with "v"
          // before "ty", the item yields null.
          isLegacy = reader.l() == 0;
          break;
        case 1:
          if (isLegacy) {
            effect = new Effect(ValueParser.parseValue(reader, composition));
          } else {
            reader.u();
          }
          break;
        default:
          reader.r();
          reader.u();
      }
    }
    reader.d();
    return effect;
  }

  @Nullable
  public static Effect parseEffects(JsonReader reader, Composition composition) throws IOException {
    Effect effect = null;
    while (reader.h()) {
      switch (reader.a(EFFECTS_KEYS)) {
        case 0:
          reader.a();
          while (reader.h()) {
            Effect e = parseEffectItem(reader, composition);
            // Null items don't clear an earlier result: items giving E1, null, E2 return E2, and
            // no items return null.
            if (e != null) {
              effect = e;
            }
          }
          reader.c();
          break;
        default:
          reader.r();
          reader.u();
      }
    }
    return effect;
  }
}
