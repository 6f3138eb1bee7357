/*
 * Plain holder pairing a splash window with a boolean useSwing flag.
 */
package unnamed;

public class ConnectionState {
    public SplashWindow splash;
    public boolean useSwing;
}
