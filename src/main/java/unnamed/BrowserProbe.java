/*
 * Detects which Unix browser command is installed, on its own thread, and publishes the choice in
 * UnixUrlLauncher.browserKind. run asks the which command for mozilla, then for konqueror, and
 * stores 1, 3, or 2 when neither is found. probeCommand starts each command, closes its input,
 * reads its output up to the first visible character, closes its error stream and waits for the
 * process to end. Every failure is logged and counts as not found.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class BrowserProbe extends Thread {


    public BrowserProbe() {
        super("");
        if (Log.enabled) Log.write("startUnixWhich: run");
    }


    /**
     * which prints a path only when the program exists, so any visible output means installed;
     * Runtime.exec splits cmd on whitespace into program and argument.
     */
    private final boolean probeCommand(String cmd) {
        boolean result = false;
        if (Log.enabled) Log.write("start: " + cmd);
        try {
            Process prozess = Runtime.getRuntime().exec(cmd);
            InputStream is;
            OutputStream os;
            try {
                if (Log.enabled) Log.write("OutputStream");
                os = prozess.getOutputStream();
                if (Log.enabled) Log.write("OutputStream: open > " + os);
                if (os != null) {
                    os.flush();
                    if (Log.enabled) Log.write("OutputStream flush");
                    os.close();
                    if (Log.enabled) Log.write("OutputStream close");
                }
            } catch (Throwable e) {
                if (Log.enabled) Log.logError("OutputStream", e);
            }
            try {
                int ch;
                if (Log.enabled) Log.write("InputStream");
                is = prozess.getInputStream();
                if (Log.enabled) Log.write("InputStream: open > " + is);
                if (is != null) {
                    while ((ch = is.read()) != -1) {
                        if (Log.enabled) Log.write("InputStream: " + ch);
                        // Bytes up to 32 are spaces and control characters, so blank output still
                        // means not found; reading stops at the first other byte.
                        if (ch > 32) {
                            result = true;
                            break;
                        }
                    }
                    is.close();
                    if (Log.enabled) Log.write("InputStream: close");
                }
            } catch (Throwable e) {
                if (Log.enabled) Log.logError("InputStream", e);
            }
            try {
                if (Log.enabled) Log.write("ErrorStream");
                is = prozess.getErrorStream();
                if (Log.enabled) Log.write("ErrorStream: open > " + is);
                if (is != null) {
                    is.close();
                    if (Log.enabled) Log.write("ErrorStream: close");
                }
            } catch (Throwable e) {
                if (Log.enabled) Log.logError("ErrorStream", e);
            }
            try {
                if (Log.enabled) Log.write("wait");
                // Blocks until the command ends; an interruption here is only logged and leaves
                // the result already read unchanged.
                prozess.waitFor();
                if (Log.enabled) Log.write("exit");
                prozess.exitValue();
            } catch (Throwable e) {
                if (Log.enabled) Log.logError("wait", e);
            }
            if (Log.enabled) Log.write("startProg: ok");
        } catch (Throwable e) {
            if (Log.enabled) Log.logError("startProg", e);
        }
        return result;
    }


    public final void run() {
        // generel 'which' command that returns nothing when not installed
        int cmd = 0;
        // try mozilla
        if (probeCommand("which mozilla")) {
            // Codes match the branches of UnixUrlLauncher.openUrl: 1 mozilla, 3 konqueror, 2 the
            // netscape fallback.
            cmd = 1;
        } // try konqueror
        else if (probeCommand("which konqueror")) {
            cmd = 3;
        } else {
            cmd = 2;
        }
        UnixUrlLauncher.browserKind = cmd;
    }
}
