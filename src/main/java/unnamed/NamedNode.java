/*
 * Declares a named node with a linkChildren step that takes two node lists.
 */
package unnamed;

import java.util.List;

public interface NamedNode {
    void linkChildren(List<NamedNode> children, List<NamedNode> results);

    String getName();
}
