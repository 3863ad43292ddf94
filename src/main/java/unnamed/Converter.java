/*
 * Declares a one-method conversion contract and a factory base class. Each of the factory's three
 * lookups returns null unless a subclass overrides it, so a subclass supplies only the conversions
 * it supports.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface Converter<F, T> {
  T convert(F value) throws IOException;

  /** Creates converters; each factory method returns null unless overridden. */
  abstract class ConverterFactory {
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
        hc3 retrofit) {
      return null;
    }

    public Converter<?, RequestBody> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, hc3 retrofit) {
      return null;
    }

    public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
        hc3 retrofit) {
      return null;
    }

    /**
     * Static pass-through to an lc3.b overload, offered to subclasses that need to inspect generic
     * types.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
      return lc3.b(index, type);
    }

    public static Class<?> getRawType(Type type) {
      return lc3.b(type);
    }
  }
}
