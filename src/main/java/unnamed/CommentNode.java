/*
 * Holds comment text as a document node and renders it as escaped, coloured HTML for display, with
 * angle brackets turned into entities so the text shows literally instead of being read as markup.
 */
package unnamed;

import java.util.StringTokenizer;

public class CommentNode implements Node
{
	public String text;

	public CommentNode(final String value) {
		this.text= value;
	}

	public final int getKind() {
		return NODE_COMMENT;
	}
	
	public final boolean matchesKind(final int kind) {
		if(kind != NODE_COMMENT) {
			return false;
		}
		return true;
	}

	public final void appendHtml(final StringBuffer buffer) {
		buffer.append("&lt;!--<font color='#005555'>");

		// Returning the delimiters as tokens lets each '<' or '>' be replaced alone; e.g. "a<b"
		// yields "a", "<", "b" and becomes "a&lt;b".
		StringTokenizer tok= new StringTokenizer(this.text, "<>", true);

		while(tok.hasMoreElements()) {
			String token= tok.nextToken();

			if("<".equals(token))
				buffer.append("&lt;");
			else
			if(">".equals(token))
				buffer.append("&gt;");
			else
				buffer.append(token);
		}

		buffer.append("</font>--&gt;\n");
	}

	public final String toString() {
		return null;
	}

	public final void appendSource(final StringBuffer buffer) {
		buffer.append("<!-- -->");
	}
}
