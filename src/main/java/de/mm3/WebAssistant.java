/*
 * Command-line entry point: parses args into Options, then, when logging is enabled, opens a log
 * under the config directory and records the system properties and each option. A version or help
 * option prints text and exits with status 130; otherwise the options go to
 * WebAssistantServer.startApp. Any Throwable is logged, printed to standard error and ends the run
 * with status 1.
 */
package de.mm3;

import java.io.File;
import java.util.Enumeration;

import unnamed.Log;
import unnamed.Options;
import unnamed.PathConstants;
import unnamed.WebAssistantServer;
import unnamed.WebAssistantSettings;
import unnamed.WebPages;

public class WebAssistant {
	public static void main(String[] args) {
		try {
			Options       options   = new Options(args, 0);
			if (Log.enabled) {
				// The log directory has to exist before Log.open can create the file in it.
				new File(PathConstants.CONFIG_DIR+"log/").mkdirs();
					  Log.open(PathConstants.CONFIG_DIR+"log/MM3-WebAssistant.log", false);
						Log.writeSystemProperties();
						if (! options.isEmpty()) {
							Enumeration e = options.keys();
							while (e.hasMoreElements()) {
								String key = (String)e.nextElement();
								Log.write(key+" = "+options.getString(key));
							}
							Log.write("");
						}
		  }
			if (options.has("version")) {
				WebPages.print("MM3-WebAssistant Private 2003/400");
				System.exit(130);
			} else
			if (options.has("h") || options.has("?") || options.has("help")) {
				WebPages.print("java -jar MM3-WebAssistant.jar [options]\r\n");
				WebAssistantSettings.printOptionDescriptions();
				WebPages.print("\r\n\r\n"+
				"URL: http://www.assistant.example\r\n"+
				"URL: http://www.tools.example   or  http://www.tools-com.example");
				System.exit(130);
			}
			(new WebAssistantServer()).startApp(options);
		} catch (Throwable e) {
			if (Log.enabled) {
				Log.logError("mainEXIT", e);
			}
			WebPages.printError(e);
			System.exit(1);
		}
	}
}
