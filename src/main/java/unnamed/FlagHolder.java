/*
 * Holds one mutable boolean flag, false until it is set.
 */
package unnamed;

public class FlagHolder {
    public boolean enabled;
}
