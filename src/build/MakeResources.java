// Build tool run by Maven in generate-resources (java MakeResources.java TEXT OUTDIR): writes
// text.dat from the editable text table, 60 blank placeholder frames as image.dat, and a blank
// favicon.ico into OUTDIR, in the formats TextTable.load and WebPages.readGifFrames read.

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

public class MakeResources {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        writeText(new File(args[0]), new File(out, "text.dat"));
        writeImages(new File(out, "image.dat"), 60);
        writeIcon(new File(out, "favicon.ico"));
    }

    // Lines "index|English|German"; '#' starts a comment line. In a text {k} is argument k,
    // \n a line break, \s a space (for spaces at the end of a line), \\ a backslash.
    static void writeText(File in, File dat) throws Exception {
        List<String> lines = Files.readAllLines(in.toPath(), StandardCharsets.UTF_8);
        String[][] table = new String[0][];
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (line.trim().length() == 0 || line.startsWith("#")) continue;
            String[] f = line.split("\\|", 3);
            if (f.length != 3) throw new Exception(in + ":" + (n + 1) + ": expected index|English|German");
            int index = Integer.parseInt(f[0].trim());
            if (index >= table.length) table = java.util.Arrays.copyOf(table, index + 1);
            if (table[index] != null) throw new Exception(in + ":" + (n + 1) + ": index " + index + " twice");
            table[index] = new String[] {decode(f[1], in, n), decode(f[2], in, n)};
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        text.write((table.length + "\n").getBytes(StandardCharsets.ISO_8859_1));
        for (int i = table.length - 1; i >= 0; i--) {
            for (int lang = 0; lang < 2; lang++) {
                text.write((table[i] == null ? "" : table[i][lang]).getBytes(StandardCharsets.ISO_8859_1));
                text.write(0xFF);
            }
        }
        try (OutputStream os = new FileOutputStream(dat)) {
            os.write("MM3-WebAssistant Text 5\n".getBytes(StandardCharsets.ISO_8859_1));
            GZIPOutputStream gz = new GZIPOutputStream(os);
            text.writeTo(gz);
            gz.finish();
        }
        System.out.println("text.dat: " + table.length + " entries");
    }

    static String decode(String s, File in, int n) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                c = e == 'n' ? '\n' : e == 's' ? ' ' : e;
            } else if (c == '{' && s.indexOf('}', i) == i + 2 && Character.isDigit(s.charAt(i + 1))) {
                b.append('\0').append((char) (s.charAt(i + 1) - '0'));
                i += 2;
                continue;
            }
            if (c >= 0xFF || c == 0) throw new Exception(in + ":" + (n + 1) + ": character not allowed: " + c);
            b.append(c);
        }
        return b.toString();
    }

    // Per frame: 4-byte big-endian length, then the GIF without its "GIF89a" signature, reversed.
    // The reader fills the frames from the last one down.
    static void writeImages(File dat, int count) throws Exception {
        IndexColorModel cm = new IndexColorModel(1, 2, new byte[] {0, -1}, new byte[] {0, -1}, new byte[] {0, -1}, 0);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_BINARY, cm), "gif", gif);
        byte[] g = gif.toByteArray();
        if (!new String(g, 0, 6, StandardCharsets.ISO_8859_1).equals("GIF89a")) throw new Exception("not GIF89a");
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(dat))) {
            os.write("MM3-WebAssistant Image 60\n".getBytes(StandardCharsets.ISO_8859_1));
            for (int f = 0; f < count; f++) {
                os.writeInt(g.length - 6);
                for (int i = g.length - 1; i >= 6; i--) os.write(g[i]);
            }
        }
    }

    // A 16x16 32-bit icon, every pixel transparent.
    static void writeIcon(File ico) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(6 + 16 + 40 + 16 * 16 * 4 + 16 * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        b.put((byte) 16).put((byte) 16).put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) 32)
                .putInt(b.capacity() - 22).putInt(22);
        b.putInt(40).putInt(16).putInt(32).putShort((short) 1).putShort((short) 32).putInt(0)
                .putInt(16 * 16 * 4 + 16 * 4).putInt(0).putInt(0).putInt(0).putInt(0);
        b.position(b.position() + 16 * 16 * 4);
        while (b.hasRemaining()) b.put((byte) -1);
        Files.write(ico.toPath(), b.array());
    }
}
