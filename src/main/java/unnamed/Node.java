/*
 * Common contract for document nodes: each reports a numeric kind from these constants and can
 * render itself as display HTML or as source text.
 */
package unnamed;

public interface Node
{
	public static final int NODE_ELEMENT	= 1;
	public static final int NODE_TEXT		= 3;
	public static final int NODE_COMMENT	= 4;
	public static final int NODE_CODE		= 5;
	public static final int NODE_TAG			= 6;

	public int getKind();
	public boolean matchesKind(final int kind);

	public void appendHtml(final StringBuffer buffer);
	public String toString();
	public void appendSource(final StringBuffer buffer);
}
