package unnamed;

import java.util.regex.Pattern;

/**
 * Holds a String value and matches it against raw values that are split on ',' after removing
 * spaces (' ').
 */
public class DelimitedValue implements DelimitedValueSpec {
  public static final Pattern spacePattern = Pattern.compile(" ");
  public static final Pattern commaPattern = Pattern.compile(",");
  public final String value;

  /**
   * A null value is rejected here, so equals and hashCode can use value without null checks.
   */
  public DelimitedValue(String value) {
    if (value == null) {
      throw new IllegalArgumentException();
    }
    this.value = value;
  }

  /**
   * @param value a raw String value.
   * @return if the raw value contains this value, ignoring spaces and splitting on commas.
   */
  @Override
  public boolean containsItem(String value) {
    String cleanValue = spacePattern.matcher(value).replaceAll("");
    for (String component : commaPattern.split(cleanValue)) {
      if (this.value.equals(component)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // An exact class check, so a subclass instance is never equal to a DelimitedValue.
    if (o != null && o.getClass() == DelimitedValue.class) {
      DelimitedValue other = (DelimitedValue) o;
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return getValue();
  }

  @Override
  public DelimitedValueSpec copy() {
    return new DelimitedValue(getValue());
  }
}
