/*
 * Maps string keys to arrays of string values and lists the keys it holds.
 */
package unnamed;

import java.util.Set;

public interface LookupIndex {
    String[] getValuesFor(String key);

    Set<String> getKeys();

}
