/*
 * Method annotation for an HTTP route: a required method, plus a path and a hasBody flag, both
 * with defaults.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HttpRoute {
    String method();

    String path() default "";

    boolean hasBody() default false;
}
