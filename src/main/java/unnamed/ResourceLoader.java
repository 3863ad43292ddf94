package unnamed;

/**
 * Accesses resources by key: load one with options, check presence, or list all keys.
 */
public interface ResourceLoader {
    ResourceSource loadResource(String key, ResourceSource.ResourceOptions options);
    boolean hasResource(String key);
    String[] listResources();
}
