package unnamed;

/**
 * A value matched against comma-separated lists.
 */
public interface DelimitedValueSpec {
    boolean containsItem(String value);

    String getValue();

    DelimitedValueSpec copy();
}
