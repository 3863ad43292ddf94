/*
 * Reads one stroke object from a streamed Lottie JSON document into a ShapeStroke. Each key is
 * matched against NAMES and its value parsed by AnimatableValueParser or read directly; unknown
 * keys are skipped. The d array holds dash entries whose n tag sorts them into the offset or the
 * dash list, and opacity defaults to a constant 100 when absent.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeStrokeParser {
    /**
     * Order matters: the switch cases 0 to 8 follow these keys' positions, so inserting a key
     * shifts every later case.
     */
    public static final JsonReader.a NAMES =
            JsonReader.a.a("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
    public static final JsonReader.a DASH_NAMES = JsonReader.a.a("n", "v");

    public static ShapeStroke parse(JsonReader reader, Composition composition) throws IOException {
        List<ScalarAnimatable> dashPatternAnimatables = new ArrayList<>();

        String name = null;
        ScalarAnimatable offset = null;
        AnimatableColorValue color = null;
        ScalarAnimatable width = null;
        AnimatableIntegerValue opacity = null;
        ShapeStroke.LineCapType capType = null;
        ShapeStroke.LineJoinType joinType = null;
        float miterLimit = 0f;
        boolean hidden = false;

        while (reader.h()) {
            switch (reader.a(NAMES)) {
                case 0:
                    name = reader.p();
                    break;
                case 1:
                    color = AnimatableValueParser.parseColor(reader, composition);
                    break;
                case 2:
                    width = AnimatableValueParser.parseScalar(reader, composition);
                    break;
                case 3:
                    opacity = AnimatableValueParser.parseInteger(reader, composition);
                    break;
                case 4:
                    // Cap and join codes are one-based, so 1 maps to the first enum constant; a
                    // code outside the enum's range throws ArrayIndexOutOfBoundsException.
                    capType = ShapeStroke.LineCapType.values()[reader.l() - 1];
                    break;
                case 5:
                    joinType = ShapeStroke.LineJoinType.values()[reader.l() - 1];
                    break;
                case 6:
                    // Read as a double and narrowed to float.
                    miterLimit = (float) reader.k();
                    break;
                case 7:
                    hidden = reader.j();
                    break;
                case 8:
                    reader.a();
                    while (reader.h()) {
                        reader.b();
                        ScalarAnimatable value = null;
                        String n = null;
                        while (reader.h()) {
                            switch (reader.a(DASH_NAMES)) {
                                case 0:
                                    n = reader.p();
                                    break;
                                case 1:
                                    value = AnimatableValueParser.parseScalar(reader, composition);
                                    break;
                                // Keys other than n and v in a dash entry are skipped.
                                default:
                                    reader.r();
                                    reader.u();
                                    break;
                            }
                        }
                        reader.d();
                        // Tag o sets the dash offset, d and g each append to the dash list and
                        // flag the composition as having a dash pattern; other tags are dropped.
                        switch (n) {
                            case "o":
                                offset = value;
                                break;
                            case "d":
                            case "g":
                                composition.setHasDashPattern(true);
                                dashPatternAnimatables.add(value);
                                break;
                        }
                    }
                    reader.c();
                    // A single dash value is repeated, e.g. one d entry becomes a list holding the
                    // same animatable twice.
                    if (dashPatternAnimatables.size() == 1) {
                        dashPatternAnimatables.add(dashPatternAnimatables.get(0));
                    }
                    break;
                default:
                    reader.u();
            }
        }

        // A stroke with no o key gets an opacity of 100 as a single static keyframe.
        if (opacity == null) {
            opacity = new AnimatableIntegerValue(
                    Collections.singletonList(new Keyframe2<>(100)));
        }
        return new ShapeStroke(name, offset, dashPatternAnimatables, color, opacity, width, capType,
                joinType, miterLimit, hidden);
    }
}
