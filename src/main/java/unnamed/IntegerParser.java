/*
 * Reads one number from a Lottie JSON reader and turns it into a scaled, rounded Integer, through
 * a shared instance.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class IntegerParser implements ValueFactory<Integer> {
    public static final IntegerParser INSTANCE = new IntegerParser();

    @Override
    public Integer parse(JsonReader reader, float multiplier) throws IOException {
        // Scales the read value and rounds to nearest: 2.4 read with multiplier 2 gives 4.8, so 5.
        return Math.round(JsonParseUtils.readValue(reader) * multiplier);
    }
}
