/*
 * Reads the bundled mime.dat resource into a static table that maps each file extension to its
 * mime type. The first line, up to a line feed, must start with the expected header; if it does
 * not, nothing more is read and the table stays empty. Each later line that is not empty and does
 * not start with '#' holds a mime type followed by its extensions.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Provides mime type information, mapping file extensions to mime types.
 */
public class MimeTypes {
    /**
     * Shared by all instances; each construction replaces it with a fresh table.
     */
    public static Hashtable mimeTypes = null;

    public MimeTypes()
            throws Exception {
        load();
    }

    /**
     * Loads mime type map. Called from constructor(s).
     */
    public final void load()
            throws Exception {
        mimeTypes = new Hashtable();

        InputStream in = getClass().
                getResourceAsStream("/mime.dat");
        DataInputStream stream = new DataInputStream(in);
        int read;
        String header = "";

        // Reads bytes one at a time up to the line feed (10), so the reader below starts at the
        // second line.
        while ((read = stream.read()) != 10) {
            header += (char) read;
        }

        if (header.startsWith("MM3-WebAssistant mime")) {
            BufferedReader input = new BufferedReader(new InputStreamReader(stream,
                                                                            "ISO-8859-1"));
            String buffer;

            while ((buffer = input.readLine()) != null) {
                String complete = buffer.trim();

                if ((complete.length() > 0) && (complete.charAt(0) != '#')) {
                    StringTokenizer tagList = new StringTokenizer(complete,
                                                                  " \t");
                    // For a line "text/html htm html", both htm and html map to text/html; a
                    // repeated extension keeps the type from its last line.
                    String mime = tagList.nextToken();

                    while (tagList.hasMoreTokens()) {
                        String ext = tagList.nextToken();

                        mimeTypes.put(ext, mime);
                    }
                }
            }

            // end of file
            input.close();
        }

        // close local stream
        in.close();
    }
}
