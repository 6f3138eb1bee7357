package unnamed;

import java.io.File;

/**
 * Wizard with pages built on demand by id. Forward moves go 7 → 0 → 2 → 8, and the back button
 * reverses them.
 */
public class SwingInstallWizard extends MainFrame {

	public Callback listener;
	public Object payload;
	public boolean startsWithInstall;
	public boolean allowExtra;
	public boolean openPending;
	
	public SwingInstallWizard( Callback listener, Object payload, boolean allowExtra ) {
		super( TextTable.getString( 139 ), 12, payload == null );
		this.listener = listener;
		this.payload = payload;
		this.allowExtra = allowExtra;
		// The browser is opened from page 7 only when a payload was given. goToPage clears this
		// after the first pass.
		openPending = payload != null;
		startsWithInstall = Registration.hasFlag( 1 );
		super.buildLayout( startsWithInstall ? 7 : 2 );
	}
	
	/**
	 * Looks up a local help page in the current language, falling back to
	 * the other language; returns a file URL or null if none exists.
	 */
	public final String findPageUrl( String fileName ) {
		String lang = WebAssistantSettings.getLanguage();
		String startPath
			= WebAssistantSettings.startHost.replace( '\\', '/' );
		String fileUrl = startPath + "tools/example/WebAssistant/private/"
			+ lang + '/' + fileName + ".html";
		if ( Log.enabled )
			Log.write( "fileUrlTest1: " + fileUrl );
		if ( Log.enabled )
			Log.write( "fileUrlTest2: " + new File( fileUrl ).isFile() );
		// Falls back to the other of "de" and "en". Any language other than "de" falls back to
		// "de".
		if ( !(new File( fileUrl ).isFile()) ) {
			fileUrl = startPath + "tools/example/WebAssistant/private/"
				+ ("de".equals( lang ) ? "en" : "de") + '/' + fileName + ".html";
			if ( Log.enabled )
				Log.write( "fileUrlTest1: " + fileUrl );
			if ( Log.enabled )
				Log.write( "fileUrlTest2: " + new File( fileUrl ).isFile() );
		}
		if ( new File( fileUrl ).isFile() )
			return "file:///" + fileUrl;
		else
			return null;
	}
	
	public final WizardPanel createPage( int pageId ) {
		WizardPanel page = null;
		switch ( pageId ) {
		case 0 :
			page = new SwingChoicePanel( this );
			break;
		case 2 :
			page = new SettingsPanel( this, payload == null );
			break;
		case 7 :
			page = new InstallNotePanel( this,
				allowExtra ? findPageUrl( "installation" ) != null : false );
			break;
		case 8 :
			page = new InstallInfoPanel( this,
				allowExtra ? findPageUrl( "proxyConfiguration" ) != null : false );
			break;
		}
		return page;
	}
	
	public final void refreshControls() {
		setTitle( TextTable.getString( 139 ) );
		super.refreshControls();
	}
	
	/**
	 * Hands the payload, possibly null, to the listener once the window is disposed.
	 */
	public final void onDisposed() {
		if ( listener != null )
			listener.onValue( payload );
	}
	
	public final void goPrevious() {
		switch ( currentIndex ) {
		case 0 :
			super.showPage( 7 );
			break;
		case 2 :
			super.showPage( 0 );
			break;
		case 8 :
			super.showPage( 2 );
			break;
		}
	}
	
	public final void goToPage( int pageId ) {
		switch ( currentIndex ) {
		case 0 :
			if ( pageId == 2 )
				super.showPage( 2 );
			else
				super.close( true );
			break;
		case 2 :
			// Without a payload the wizard ends after the settings page. Page 8 is reached only
			// with one.
			if ( payload == null )
				super.close( false );
			else
				super.showPage( 8 );
			break;
		case 7 :
			if ( openPending && WebAssistantServer.settings.browserStart ) {
				String url = findPageUrl( "installation" );
				if ( url != null ) {
					WebPages.print( url );
					if ( Log.enabled )
						Log.write( "openUrl: " + url );
					WebAssistantServer.openBrowser( url );
				}
			}
			// Cleared even when no browser was opened, so returning to page 7 never opens it
			// again.
			openPending = false;
			super.showPage( 0 );
			break;
		case 8 :
			super.close( false );
			break;
		}
	}
	
}
