package unnamed;

/** An action of a message's menu or of the chat input's action panel: its code, label and icon. */
public final class ActionEntity {
    private final int type;
    private final String name;
    private final int icon;

    public ActionEntity(int type, String name, int icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "ActionEntity(type=" + type + ", name='" + name + "')";
    }
}
