package unnamed;

/**
 * Opens a URL in the system's browser. The subclasses know the commands of
 * their operating system; this one, used on the Mac, hands the URL to the
 * "open" command.
 */
public class UrlLauncher {

    public UrlLauncher() {
    }

    public UrlLauncher(int kind) {
    }

    public void execute(String[] command) {
        new ProcessRunner(command).start();
    }

    public void openUrl(String url) {
        execute(new String[]{"open", url});
    }
}
