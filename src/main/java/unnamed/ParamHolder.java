/*
 * Holds nothing: the constructor accepts a ParamSource and ignores it.
 */
package unnamed;

public class ParamHolder {

    public ParamHolder(ParamSource source) {
    }
}
