/*
 * Turns parallel per-level arrays of type, name and index into a path string rooted at $.
 */
package unnamed;

public final class PathFormatter {
     // Builds a path such as $.key[0] from the current nesting stack.
     public final static String format(int pathLength, int[] pathType, String[] token, int[] index) {
          final StringBuilder path = new StringBuilder();
          path.append('$');
          // Reads only the first pathLength entries of each array. Types {3,1,3}, tokens
          // {"a",null,null} and indexes {0,2,0} give $.a[2]. with a trailing dot; unlisted types
          // add nothing.
          for (int i = 0; i < pathLength; ++i) {
               switch (pathType[i]) {
                    case 1:
                    case 2:
                         path.append('[').append(index[i]).append(']');
                         break;
                    case 3:
                    case 4:
                    case 5:
                         path.append('.');
                         if (null != token[i]) {
                              path.append(token[i]);
                         }
                         break;
               }
          }
          return path.toString();
     }
}
