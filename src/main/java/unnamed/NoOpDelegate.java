/*
 * Implements aa3 without declaring members of its own.
 */
package unnamed;

public class NoOpDelegate implements aa3 {

}
