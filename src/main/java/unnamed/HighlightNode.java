/*
 * Holds a run of code text as a node; renders it coloured with angle brackets escaped for HTML
 * display, and gives it back unchanged as source or string.
 */
package unnamed;

import java.util.StringTokenizer;

public class HighlightNode implements Node
{
	public String text;

	public HighlightNode(final String value) {
		this.text= value;
	}

	public final int getKind() {
		return NODE_CODE;
	}

	public final boolean matchesKind(final int kind) {
		if(kind != NODE_CODE) {
			return false;
		}
		return true;
	}

	public final void appendHtml(final StringBuffer buffer) {
		buffer.append("<font color='#ff4400'>");

		// Delimiters come back as tokens, so "<b>" becomes "&lt;", "b", "&gt;" in the output.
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

		buffer.append("</font>\n");
	}

	public final String toString() {
		return this.text;
	}
  
	public final void appendSource(final StringBuffer buffer) {
		buffer.append(this.text);
	}
}
