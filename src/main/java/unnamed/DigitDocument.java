package unnamed;

public class DigitDocument extends FilteredDocument {
	
	// keeps only the decimal digits of the text, or null if there are none
	public final String filterText( String s ) {
		if ( s != null ) {
			int length = s.length();
			StringBuffer filtered = new StringBuffer( length );
			for ( int i = 0; i < length; i++ ) {
				char ch;
				// Example: "a1-2b" gives "12". The minus sign and letters are dropped.
				if ( (ch = s.charAt( i )) <= '9'
					&& ch >= '0' )
					filtered.append( ch );
			}
			if ( filtered.length() > 0 )
				return filtered.toString();
		}
		return null;
	}
	
	public DigitDocument( int value ) {
		setIntValue( value );
	}
	
	/**
	 * Returns defaultValue for empty text or digits too large for an int.
	 */
	public final int getIntValue( int defaultValue ) {
		try {
			return Integer.parseInt(
				getText( 0, getLength() ).trim() );
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public final void setIntValue( int value ) {
		try {
			// Replaces the whole text. Any failure from remove or insert is ignored.
			remove( 0, getLength() );
			super.insertString( 0, Integer.toString( value ), null );
		} catch (Exception e) {
		}
	}
	
}
