package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Gson helpers: JSON text of any value, and values back from JSON text (null for null or blank input). */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The JSON of value as the given (generic) type. */
    public static <T> String toJson(T value, Type type) {
        return GSON.toJson(value, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, type);
    }

    /** A JSON array text as Gson elements (empty for null or blank input). */
    public static JsonArray toJsonArray(String json) {
        return json == null || json.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    public static List<String> toStringList(String json) {
        List<String> list = fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
