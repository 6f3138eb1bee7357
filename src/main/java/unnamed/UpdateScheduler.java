/*
 * A background thread that runs an update check at most once every 30 days. It keeps a key=value
 * file in the config directory that records a check counter and the time of the last check. run
 * loads that file, decides whether a check is due, and if so retries every ten minutes until the
 * server reports online. Once online, it asks Updater about the counter, refreshes page 12 when an
 * update exists, and rewrites the file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class UpdateScheduler extends Thread
{
  public Options updateSettings;
  
  public UpdateScheduler() {
    super("");
    this.updateSettings = new Options();
  }
  
  /**
   * The file is used only when its first line starts with the expected header. Lines longer than 2
   * characters that do not start with '#' are added as pairs. If the file is missing or
   * unreadable, the settings stay empty and the defaults apply.
   */
  private final void loadUpdateFile() {
    BufferedReader in = null;
    try {
      final String updateFile = String.valueOf(WebAssistantSettings.appDir) + PathConstants.CONFIG_DIR + "MM3-WebAssistant.update";
      in = new BufferedReader(new InputStreamReader(new FileInputStream(updateFile), "ISO-8859-1"));
      final String prefix = "MM3-WebAssistant Update ";
      final String version = in.readLine().trim();
      if (version.startsWith(prefix)) {
        String value = null;
        while ((value = in.readLine()) != null) {
          value = value.trim();
          if (value.length() > 2 && value.charAt(0) != '#') {
            this.updateSettings.putPair(value, '=');
          }
        }
      }
      in.close();
    }
    catch (Exception ex) {
      try {
        in.close();
      }
      catch (Exception ex2) {}
    }
  }
  
  public final void run() {
    this.loadUpdateFile();
    long lastUpdates = this.updateSettings.getLong("update", 0L);
    final long now = System.currentTimeMillis();
    // A stored time in the future is treated as "never checked", so a check runs.
    if (lastUpdates > now) {
      lastUpdates = 0L;
    }
    // 30 days
    final long allowedToWait = 2592000000L;
    if (lastUpdates + allowedToWait < now) {
      final Updater updater = new Updater();
      while (true) {
        try {
          if (WebAssistantServer.settings.online) {
            // The counter defaults to 1 when absent, while the save adds 1 to a default of 0. With
            // no file, the first check sends 1 and saves 1; the next check sends 1 and saves 2.
            final long count = this.updateSettings.getLong("count", 1L);
            if (updater.isUpdateAvailable(count)) {
              WebAssistantServer.engine.getPage(12).refresh();
            }
            // The file is saved only after a check completes. If the check throws, the loop
            // retries after sleeping, and the file is not updated.
            this.saveUpdateFile();
            return;
          }
        }
        catch (Exception ex) {}
        // wait ten minutes before checking again
        try {
          Thread.sleep(600000L);
        }
        catch (Exception ex2) {}
      }
    }
  }
  
  public final String toString() {
    return "";
  }
  
  /**
   * Writes header version 1 and CRLF-terminated count and update lines in ISO-8859-1. The count is
   * the stored value plus one, and the update time is the current time. Write failures are
   * ignored.
   */
  private final void saveUpdateFile() {
    final StringBuffer sb = new StringBuffer(100);
    sb.append("MM3-WebAssistant Update 1\r\n");
    sb.append("count=").append(this.updateSettings.getLong("count", 0L) + 1L);
    sb.append("\r\n");
    sb.append("update=").append(System.currentTimeMillis());
    sb.append("\r\n");
    try {
      final String updateFile = String.valueOf(WebAssistantSettings.appDir) + PathConstants.CONFIG_DIR + "MM3-WebAssistant.update";
      final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(updateFile), "ISO-8859-1"));
      out.write(sb.toString());
      out.flush();
      out.close();
    }
    catch (Exception ex) {}
  }
}
