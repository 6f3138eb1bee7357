/*
 * A name-to-value table of settings, filled from "name=value" strings such as command-line
 * arguments or a separated command string, or set directly with put. The typed getters convert the
 * stored value and fall back to a given default when the name is missing or the value does not
 * convert. The constructor that takes a mode also makes sure a "path" entry exists and ends with a
 * separator.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Options
{
  public Hashtable values = new Hashtable();

  public Options()
  {
  }

  public Options(String[] args)
  {
    if(args != null) {
      int i = args.length;
      // Arguments are stored from last to first, so when a name repeats, its first occurrence
      // wins.
      while(i-- > 0)
        putPair(args[i], '=');
    }
  }

  public final void addTokens(String command, String separator)
  {
    if(command != null) {
      StringTokenizer st = new StringTokenizer(command, separator);
      // Tokens are stored in order, so here a repeated name keeps its last value.
      while(st.hasMoreTokens())
        putPair(st.nextToken(), '=');
    }
  }

  public final boolean has(String name)
  {
    return values.containsKey(name);
  }

  public final String urlDecode(String url)
  {
    int length = url.length();
    StringBuffer buffer = new StringBuffer(length);
    char currentChar;

    for(int i = 0; i < length; i ++)
    {
      switch((currentChar = url.charAt(i)))
      {
      // '+' becomes a space and "%41" becomes 'A', one character per two hex digits. A bad escape
      // such as "%zz" has already advanced i past both digits when parsing fails, so it is
      // dropped.
      case '+':
        buffer.append(' ');
        break;

      case '%':
        try {
          buffer.append((char)Integer.parseInt
            (new StringBuffer().
              append(url.charAt(++i)).
              append(url.charAt(++i)).
              toString(), 16));
        } catch(Exception ex) { }
        break;

      default:
        buffer.append(currentChar);
        break;
      }
    }
    return buffer.toString();
  }

  public final boolean getBoolean(String name, boolean defaultValue)
  {
    Object obj, value;
    if((value = values.get(name)) != null)
    {
      if(value instanceof Boolean)
        return ((Boolean)value).booleanValue();

      // Text values match yes, true, no or false in any case; anything else returns the default.
      if((obj = value.toString()) != null)
      {
        obj = ((String)obj).toLowerCase();
        if("yes".equals(obj) || "true".equals(obj)) return true;
        if("no".equals(obj)  || "false".equals(obj)) return false;
      }
    }
    return defaultValue;
  }

  public final int getInt(String name, int defaultValue)
  {
    Object value;
    if((value = values.get(name)) != null)
    {
      if(value instanceof Integer)
        return ((Integer)value).intValue();
      try {
        return Integer.parseInt(value.toString());
      } catch(Exception ex) { }
    }
    return defaultValue;
  }

  public final long getLong(String name, long defaultValue)
  {
    Object value;
    if((value = values.get(name)) != null)
    {
      try {
        return Long.parseLong(value.toString());
      } catch(Exception ex) { }
    }
    return defaultValue;
  }

  public final String getString(String name)
  {
    // The stored value is cast to String, so these getters are meant for names whose values were
    // stored as strings.
    return (String)values.get(name);
  }

  public final String getString(String name, String defaultValue)
  {
    Object value = values.get(name);
    if(value != null)
      return (String)value;
    return defaultValue;
  }

  public final boolean isEmpty()
  {
    return values.isEmpty();
  }

  public final Enumeration keys()
  {
    return values.keys();
  }

  public final void remove(String name)
  {
    values.remove(name);
  }

  public final void putPair(String pair, char separator)
  {
    int seperatorIndex;
    pair = pair.trim();

    if(pair.length() > 0) {
      // The pair is split at its first separator, so "a=b=c" stores "b=c" under "a". A pair
      // without a separator stores an empty string, and a blank pair is ignored.
      if((seperatorIndex = pair.indexOf(separator)) != -1) {
        values.put(pair.substring(0, seperatorIndex), pair.substring(seperatorIndex + 1));
      } else {
        values.put(pair, "");
      }
    }
  }

  public final void put(String name, Object value)
  {
    values.put(name, value);
  }

  public final void putInt(String name, int value)
  {
    put(name, new Integer(value));
  }

  public final String toString()
  {
    return values.toString();
  }

  public Options(String[] args, int mode)
  {
    this(args);
    ensurePath();
  }

  private final void ensurePath()
  {
    String path;

    // With no "path" given, the current working directory is used, and a trailing separator is
    // then added, so "/tmp/data" becomes "/tmp/data/".
    if((path = getString("path")) == null)
    {
      // new File("").getAbsolutePath() resolves
      // to the current working directory.

      path = (new File("")).getAbsolutePath();
    }

    if(!path.endsWith(String.valueOf(File.separatorChar)))
      path += File.separatorChar;

    put("path", path);
  }
}
