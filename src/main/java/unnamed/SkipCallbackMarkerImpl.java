/*
 * Runtime instance of the SkipCallbackMarker annotation, so the marker can be added to annotation
 * arrays handled by reflection. ensureAnnotation returns the array unchanged if the marker is
 * already present, and otherwise returns a copy with INSTANCE first.
 */
package unnamed;

import java.lang.annotation.Annotation;

/**
 * @see SkipCallbackMarker
 */
public final class SkipCallbackMarkerImpl implements SkipCallbackMarker {
    /**
     * @see SkipCallbackMarker
     */
    public static final SkipCallbackMarker INSTANCE =
            new SkipCallbackMarkerImpl();

    public static Annotation[] ensureAnnotation(Annotation[] original) {
        if (AnnotationUtils.isAnnotationPresent(original, SkipCallbackMarker.class)) {
            return original;
        }
        // Example: two original annotations give an array of length 3, with INSTANCE at index 0
        // and the originals at 1 and 2.
        Annotation[] newAnnotations = new Annotation[original.length + 1];
        newAnnotations[0] = INSTANCE;
        System.arraycopy(original, 0, newAnnotations, 1, original.length);
        return newAnnotations;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return SkipCallbackMarker.class;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkipCallbackMarker;
    }

    @Override
    public String toString() {
        return "@" + SkipCallbackMarker.class.getName() + "()";
    }

    @Override
    public int hashCode() {
        // Every instance equals every other, so a constant 0 agrees with equals and with the
        // Annotation rule for a type with no members.
        return 0;
    }
}
