/*
 * Holds a mutable set of public fields describing an item and a dialog, filled through setters
 * that each return the same instance so calls can be chained, as in
 * create().setTitle(t).setCode(1).
 */
package unnamed;

public class BuilderConfig {

    /**
     * Returns a new instance with enabled and isShowDialog true and every other field at its
     * default of zero or null.
     */
    public static BuilderConfig create() {
        return new BuilderConfig();
    }

    /**
     * Fields are public, so direct writes skip the setters; value has no setter here and can only
     * be set that way.
     */
    public int code;
    public String name;
    public String value;
    public String label;
    public boolean enabled = true;
    // How the upgrade dialog looks (ErrorHandler's DownloadBuilder).
    public boolean isShowDialog = true;
    public int iconRes;
    public String title;
    public String description;

    public BuilderConfig setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public BuilderConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public BuilderConfig setContent(String description) {
        this.description = description;
        return this;
    }
    
    public BuilderConfig setCode(int code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public BuilderConfig setName(String name) {
        this.name = name;
        return this;
    }

    public BuilderConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public BuilderConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
