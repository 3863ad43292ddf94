/*
 * Reads a shape group's fields from the reader and builds a ShapeGroup. A field that never appears
 * keeps its initial value, so a group with no hidden flag is built visible.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeGroupParser {

  public static final JsonReader.a SHAPE_KEYS = JsonReader.a.a("nm", "c", "o", "tr", "hd");

  public static ShapeGroup parseShapeGroup(JsonReader reader, Composition composition) throws IOException {
    String name = null;
    ScalarAnimatable colorAnimatable = null;
    ScalarAnimatable opacityAnimatable = null;
    Transform transform = null;
    boolean hidden = false;

    while (reader.h()) {
      switch (reader.a(SHAPE_KEYS)) {
        case 0:
          name = reader.p();
          break;
        case 1:
          colorAnimatable = ValueParser.parseScalar(reader, composition, false);
          break;
        case 2:
          opacityAnimatable = ValueParser.parseScalar(reader, composition, false);
          break;
        case 3:
          transform = TransformParser.parse(reader, composition);
          break;
        case 4:
          hidden = reader.j();
          break;
        default:
          reader.u();
      }
    }
    // A missing name, color, opacity or transform reaches ShapeGroup as null. If a key repeats,
    // the later read replaces the earlier one.
    return new ShapeGroup(name, colorAnimatable, opacityAnimatable, transform, hidden);
  }
}
