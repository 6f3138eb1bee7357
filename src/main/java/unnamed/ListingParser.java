package unnamed;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.NTFTPEntryParser;
import org.apache.commons.net.ftp.parser.UnixFTPEntryParser;

/**
 * Parses an FTP directory listing into items: key the name, isDirectory, size and date.
 * System type 1 is an NLST name list, 2 Unix "ls -l" lines, 3 Windows/DOS lines;
 * a symbolic link becomes a NamedValue of its name and target.
 */
public class ListingParser
{
  public final NamedItem[] parseEntries(int systemType, String listing)
  {
    Vector items = new Vector();
    FTPFileEntryParser parser = null;
    if(systemType == 2)
      parser = new UnixFTPEntryParser();
    else if(systemType == 3)
      parser = new NTFTPEntryParser();

    StringTokenizer lines = new StringTokenizer(listing, "\r\n");
    while(lines.hasMoreTokens())
    {
      String line = lines.nextToken();
      if(parser == null)
      {
        if(line.trim().length() > 0)
          items.addElement(new NamedItem(line.trim()));
        continue;
      }
      FTPFile entry = parser.parseFTPEntry(line);
      // "total" lines and the "." and ".." entries are left out
      if((entry == null) || ".".equals(entry.getName()) || "..".equals(entry.getName()))
        continue;
      NamedItem item = entry.isSymbolicLink() ? new NamedValue(entry.getName(), entry.getLink())
                                              : new NamedItem(entry.getName());
      item.isDirectory = entry.isDirectory();
      item.size = (int) entry.getSize();
      if(entry.getTimestamp() != null)
        synchronized(ListingRenderer.dateFormat) {
          item.date = ListingRenderer.dateFormat.format(new Date(entry.getTimestamp().getTimeInMillis()));
        }
      items.addElement(item);
    }
    NamedItem[] result = new NamedItem[items.size()];
    items.copyInto(result);
    return result;
  }

  /**
   * The first entry of the listing, null when it has none.
   */
  public final NamedItem parseEntry(int systemType, String listing)
  {
    NamedItem[] items = parseEntries(systemType, listing);
    return (items.length > 0) ? items[0] : null;
  }
}
