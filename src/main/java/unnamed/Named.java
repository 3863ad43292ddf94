package unnamed;

/**
 * Implemented by items that supply a display name.
 */
public interface Named {
    /**
     * 显示的数据 name 对应的值
     */
    String getName();
}
