/*
 * Builder fills a class-keyed map, and build passes the Builder to the registry constructor. The
 * constructor keeps an unmodifiable copy, so later edits to the Builder never reach a built
 * registry.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {
    public final Map<Class<?>, Object> components;

    public ComponentRegistry(Builder builder) {
        this.components = Collections.unmodifiableMap(new HashMap<>(Builder.getComponents(builder)));
    }

    /**
     * Matches the exact Class key only, so a subclass or interface of a stored key returns false.
     */
    public boolean hasComponent(Class<? extends Object> cls) {
        return this.components.containsKey(cls);
    }

    public static final class Builder {
        public final Map<Class<?>, Object> components = new HashMap<>();

        public ComponentRegistry build() {
            return new ComponentRegistry(this);
        }

        public static Map getComponents(Builder $this) {
            return $this.components;
        }
    }
}
