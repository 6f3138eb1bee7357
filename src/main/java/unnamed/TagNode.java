/*
 * Holds the raw inside of a tag as a node and writes it back either between escaped, coloured
 * brackets for HTML display or between plain angle brackets as source.
 */
package unnamed;

import java.util.StringTokenizer;

public class TagNode implements Node
{
	public String content;

	public TagNode(final String content) {
		this.content= content;
	}

	public final int getKind() {
		return NODE_TAG;
	}
 
	public final boolean matchesKind(final int kind) {
		if(kind != NODE_TAG) {
			return false;
		}
		return true;
	}

	public final void appendHtml(final StringBuffer buffer) {
		buffer.append("&lt;<font color='#5555ff'>");

		// Angle brackets inside the content are escaped too, so they display literally; e.g. "a>b"
		// renders as "a&gt;b" between the outer brackets.
		StringTokenizer tok= new StringTokenizer(this.content, "<>", true);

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

		buffer.append("</font>&gt;\n");
	}

	public final String toString() {
		return null;
	}

	public final void appendSource(final StringBuffer buffer) {
		buffer.append('<').append(this.content).append('>');
	}
}
