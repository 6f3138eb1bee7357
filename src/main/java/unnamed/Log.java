package unnamed;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Debug log. Every caller asks Log.enabled first; nothing sets it, so the
 * log stays off.
 */
public class Log {
    public static boolean enabled = false;
    private static PrintWriter out;

    public static void open(String path, boolean append) throws java.io.IOException {
        out = new PrintWriter(new FileWriter(path, append), true);
    }

    public static void write(Object line) {
        if (out != null) out.println(line);
    }

    public static void writeSystemProperties() {
        Properties p = System.getProperties();
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            write(key+" = "+p.getProperty(key));
        }
    }

    public static void logError(String where, Throwable e) {
        write(where+": "+e);
        if (out != null) e.printStackTrace(out);
    }

    public static void close() {
        if (out != null) out.close();
        out = null;
    }
}
