/*
 * Holds a status code, status line, ordered header list and optional body for one HTTP response,
 * which can be built from parts, queried by header name and written out. Headers are NameValuePair
 * objects kept in insertion order, and lookups use the first one whose name matches. serialize
 * writes the status line, every header and a blank line before the body.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class HttpResponse
{
  public Vector headers = new Vector();
  public String body = null;
  public String statusLine;
  public int statusCode;

  // custom methods

  public final void addHeader(String nvPair)
  {
    try {
      String name, value;
      int seperator, index;

      // The name ends at the first colon and the value starts after the spaces that follow it, so
      // "Content-Type: text/html" becomes "content-type" and "text/html". A line without a colon,
      // or with nothing after the spaces, throws inside the try and is dropped.
      seperator = index = nvPair.indexOf(':');
      do { index ++; } while(nvPair.charAt(index) == ' ');

      name = nvPair.substring(0, seperator).toLowerCase();
      value = nvPair.substring(index);
      addHeader(name, value);
    } catch(Exception ex) {
    }
  }

  public final void addHeader(String name, int value)
  {
    addHeader(name, String.valueOf(value));
  }

  public final void addHeader(String name, long value)
  {
    addHeader(name, String.valueOf(value));
  }

  public final void addHeader(String name, String value)
  {
    // A null value adds nothing, so setHeader with a null value just removes the header.
    if(value != null) {
      headers.addElement(new NameValuePair(this, name, value));
    }
  }

  public final int getIntHeader(String name, int defaultValue)
  {
    Enumeration e = headers.elements();
    int i = headers.size();
    NameValuePair nvp;

    while(i-- > 0) {
      nvp = (NameValuePair)e.nextElement();
      // Only the first header of that name is tried; if its value is not a number the default is
      // returned, even when a later duplicate would parse.
      if(nvp.hasName(name))
      {
        if(nvp.value != null) {
          try {
            return Integer.parseInt(nvp.value);
          } catch(Exception ex) { }
        }
        break;
      }
    }
    return defaultValue;
  }

  // getter & setter

  public final String getStatusLine()
  { return statusLine; }

  public final String getHeader(String name)
  {
	Enumeration e = headers.elements();
    int i = headers.size();
    NameValuePair nvp;

    while(i-- > 0) {
      nvp = (NameValuePair)e.nextElement();
      if(nvp.hasName(name))
      {
        if(nvp.value != null) {
          return nvp.value;
        }
        break;
      }
    }
    return null;
  }

  public final boolean headerEquals(String name, String value)
  {
	Enumeration e = headers.elements();
    int i = headers.size();
    NameValuePair nvp;

    while(i-- > 0) {
      nvp = (NameValuePair)e.nextElement();
      if(nvp.hasName(name))
      {
        if(nvp.value != null) {
          // Only the stored value is lowercased, so the expected value must be passed in lower
          // case to match.
          return nvp.value.toLowerCase().equals(value);
        }
        break;
      }
    }
    return false;
  }

  public final boolean isOk()
  {
    if(statusCode != 200) return false;
    return true;
  }

  public final boolean hasStatus(int status)
  {
    if(statusCode != status) return false;
    return true;
  }

  public final boolean isSuccess()
  {
    // 304 Not Modified also counts as success.
    if((statusCode != 200) && (statusCode != 304)) return false;
    return true;
  }

  public final void removeHeader(String name)
  { 
    int i = headers.size();
    // Going backwards keeps the indexes still to visit valid after each removal, so every header
    // of that name is removed.
    while(i-- > 0) {
      if(((NameValuePair)headers.elementAt(i)).hasName(name))
        headers.removeElementAt(i);
    }
  }

  public final void setHeader(String name, String value)
  {
    removeHeader(name);
    addHeader(name, value);
  }

  public final void setStatusLine(String value)
  { statusLine = value; }

  public final void setBody(String value)
  { body = value; }

  public final void setStatus(int value)
  {
    statusCode = value;
    // The status line always uses HTTP/1.0 with a short fixed text: 200 gives "HTTP/1.0 200 ok",
    // and codes not listed get a generic fallback text.
    statusLine = "HTTP/1.0 " + value;

    switch(value) {
	  case 200: statusLine += (" ok"); break;
      case 302: statusLine += (" found"); break;
      case 303: statusLine += (" ftp ls"); break;
      case 304: statusLine += (" not modified"); break;
      case 404: statusLine += (" Not Found"); break;
      case 501: statusLine += (" Not Implemented"); break;
	  default: statusLine += (" mm3 not implement"); break;
    }
  }

  public final void parseStatusLine(String line)
  {
    statusLine = line;
    // The code is the text between the first and second spaces, so "HTTP/1.1 404 Not Found" gives
    // 404. A line without a reason phrase, or with an unparsable code, gives 500.
    int a = line.indexOf(' ') + 1;
    int b = line.indexOf(' ', a);
    if((a > 1) && (b > a))
    {
      try {
        statusCode = Integer.parseInt(line.substring(a, b));
      } catch(Exception ex) {
        statusCode = 500;
      }
    } else {
      statusCode = 500;
    }
  }

  public final String serialize()
  {
    StringBuffer serialBuffer = 
      new StringBuffer(500).append(statusLine).append("\r\n");

    Enumeration e = headers.elements();
    int i = headers.size();

    while(i-- > 0) {
      ((NameValuePair)e.nextElement()).appendTo(serialBuffer);
    }
    // The blank CRLF line ends the header block before the body.
    serialBuffer.append("\r\n");
    if(body != null)
      serialBuffer.append(body);
    return serialBuffer.toString();
  }

  public final String toString()
  {
    StringBuffer buffer = new StringBuffer(500);
    buffer.append(statusLine).append('\n');

    Enumeration e = headers.elements();
    int i = headers.size();

    while(i-- > 0) {
      buffer.append(e.nextElement()).append('\n');
    }

    if(body != null)
      buffer.append(body + '\n');
    return buffer.toString();
  }
}
