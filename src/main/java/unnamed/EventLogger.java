/*
 * Receives start, event, error, success, flag and cancel notifications, each tied to a z60 context
 * and a name. Name, error and extras on logError, and extras elsewhere, carry no non-null
 * annotation. requiresExtraMap answers per context and name whether an extras map is wanted.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Map;

public interface EventLogger {

    void logStart(@NonNull z60 context, @NonNull String name);

    void logEvent(@NonNull z60 context, @NonNull String name, @NonNull String event);

    void logError(@NonNull z60 context, String name, Throwable error,  Map<String, String> extras);

    void logSuccess(@NonNull z60 context, @NonNull String name,  Map<String, String> extras);

    void logFlag(@NonNull z60 context, @NonNull String name, boolean flag);

    void logCancel(@NonNull z60 context, @NonNull String name,  Map<String, String> extras);

    boolean requiresExtraMap(@NonNull z60 context, @NonNull String name);
}
