package unnamed;

public class ConnectionState {
    public SplashWindow connection;
    public boolean complete;
}
