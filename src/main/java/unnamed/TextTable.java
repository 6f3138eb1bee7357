/*
 * Holds every visible text of the program in a static table of rows with two language columns,
 * loaded once from the gzip-compressed resource text.dat. load must run before lookups; getString
 * and getLabel pick the column given by WebAssistantSettings.languageIndex and return "" on any
 * failure. formatString fills placeholders marked by a NUL character followed by an argument-index
 * character.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Stores the languages for the text. All captions and other visible
 * text are only used from here.
 *
 */
public class TextTable {
    /**
     * Strings. This is a translation table.
     *
     */
    public static String[][] table;

    /**
     * Any bad index or an unloaded table yields "" rather than an exception.
     */
    public static String getString(int index) {
        try {
            return table[index][WebAssistantSettings.languageIndex];
        } catch (Exception exc) {
            return "";
        }
    }

    public static String getStringWithArg(int index, String arg) {
        return getFormatted(index, new String[]{arg});
    }

    public static String getFormatted(int index, String[] args) {
        return formatString(index, args, WebAssistantSettings.languageIndex);
    }

    /**
     * Unlike getString, an invalid row index or an unloaded table throws here, since the lookup
     * sits outside the try.
     */
    public static String formatString(int index, String[] args, int language) {
        String text = table[index][language];

        int length = text.length();

        StringBuffer out = new StringBuffer(length + 100);
        int start = 0;
        try {
            // A placeholder is a NUL char followed by the argument index
            int pos;
            while ((pos = text.indexOf(0, start)) != -1) {
                out.append(text.substring(start, pos));
                char argIndex;
                // An argument index outside args drops the placeholder silently; a NUL as the
                // final character makes charAt throw, and the raw text is then returned
                // unformatted.
                if ((argIndex = text.charAt(pos + 1)) >= 0 && argIndex < args.length) {
                    out.append(args[argIndex]);
                }

                start = pos + 2;
            }
            if (start < length) {
                out.append(text.substring(start));
            }

            return out.toString();
        } catch (Exception exc) {
            return text;
        }
    }

    /**
     * Same lookup as getString with ':' appended, so a label like "Host" becomes "Host:".
     */
    public static String getLabel(int index) {
        try {
            return table[index][WebAssistantSettings.languageIndex] + ':';
        } catch (Exception exc) {
            return "";
        }
    }

    /**
     * Loads the table into a memory.
     *
     */
    public final void load() throws Exception {
        // The resource starts with an uncompressed header line read byte by byte up to '\n', which
        // must begin with the expected magic text; everything after it is gzip data read as
        // ISO-8859-1.
        InputStream in = getClass().getResourceAsStream("/text.dat");

        StringBuffer nameBuf = new StringBuffer(30);
        int num;
        while ((num = in.read()) != '\n') {
            nameBuf.append((char) num);
        }
        if (!nameBuf.toString().startsWith("MM3-WebAssistant Text 5")) {
            throw new Exception("");
        }

        BufferedReader wrapper =
                new BufferedReader(
                        new InputStreamReader(
                                new GZIPInputStream(
                                        in),
                                "ISO-8859-1"));

        num = Integer.parseInt(wrapper.readLine());
        table = new String[num][2];

        int ch;
        // Rows are filled from the end: with a count of 3 the first pair read goes into table[2]
        // and the last into table[0].
        while (num > 0) {
            num--;
            StringBuffer buf = new StringBuffer();
            while ((ch = wrapper.read()) != '\u00ff') {
                buf.append((char) ch);
            }
            table[num][0] = buf.toString();
            buf = new StringBuffer();
            while ((ch = wrapper.read()) != '\u00ff') {
                buf.append((char) ch);
            }
            table[num][1] = buf.toString();
        }

        wrapper.close();
        in.close();
    }

    public final String toString() {
        return "";
    }
}
