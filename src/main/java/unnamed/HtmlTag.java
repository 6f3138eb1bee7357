/*
 * A node for an end tag, whose kind is 2. appendSource writes it as </name>. appendHtml writes it
 * escaped for display, with the name in blue followed by a newline: "p" gives &lt;/<font
 * color='#0000ff'>p</font>&gt;.
 */
package unnamed;

public class HtmlTag implements Node
{

    public HtmlTag(String s)
    {
        tagName = s;
    }

    public final int getKind()
    {
        return 2;
    }

    public final String getName()
    {
        return tagName;
    }

    public final boolean matchesKind(int i)
    {
        if (i != 2)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public final boolean nameEquals(String s)
    {
        return tagName.equals(s);
    }

    public final void appendHtml(StringBuffer buffer)
    {
        buffer.append("&lt;/<font color='#0000ff'>").append(tagName).append("</font>&gt;\n");
    }

    public final String toString()
    {
        return null;
    }

    public final void appendSource(StringBuffer buffer)
    {
        buffer.append("</").append(tagName).append('>');
    }

    public String tagName;
}
