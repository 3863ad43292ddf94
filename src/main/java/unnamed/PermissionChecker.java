package unnamed;

/**
 * Declares a check of whether a named permission is allowed for a uid.
 */
public interface PermissionChecker {

	boolean isAllowed(String permission, int uid);
}
