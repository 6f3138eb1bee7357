/*
 * Runs an external command on its own thread: run starts the process from the command array,
 * closes its input, output and error streams without reading them, then waits for it to end. Each
 * stage has its own catch, so a failure in one is logged and the next still runs; nothing is
 * thrown out and the exit value is not kept. Calling start() rather than run() keeps the wait off
 * the caller's thread.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class ProcessRunner extends Thread
{
	/**
	 * Passed whole to Runtime.exec, so element 0 is the program and the rest are its arguments,
	 * with no shell splitting.
	 */
	public String[] command;

	public ProcessRunner(final String[] cmd)
	{
		// Gives the thread an empty name.
		super("");

		command= cmd;

		if(Log.enabled)
			Log.write("startProg: run");
	}

	public final void run()
	{
		try {
			if(Log.enabled) {
				StringBuffer sb= new StringBuffer(100).append("call: ");

				for(int n= 0; n < this.command.length; ++n) {
					sb.append(this.command[n]).append(' ');
				}

				Log.write(sb);
			}

			Process pro= Runtime.getRuntime().exec(this.command);

			try {
				if(Log.enabled)
					Log.write("OutputStream");

				// The process's standard input; flushing and closing it tells the program no input
				// will come.
				OutputStream out= pro.getOutputStream();

				if(Log.enabled)
					Log.write("OutputStream: open > "+ out);

				if(out != null) {
					out.flush();

					if(Log.enabled)
						Log.write("OutputStream flush");

					out.close();

					if(Log.enabled)
						Log.write("OutputStream close");
				}
			}
			catch(Throwable exc) {
				if(Log.enabled)
					Log.logError("OutputStream", exc);
			}

			try {
				if(Log.enabled)
					Log.write("InputStream");

				// Closed without reading, so nothing the program writes here is kept.
				InputStream in= pro.getInputStream();

				if(Log.enabled)
					Log.write("InputStream: open > "+ in);

				if(in != null) {
					in.close();

					if(Log.enabled)
						Log.write("InputStream: close");
				}
			}
			catch(Throwable exc) {
				if(Log.enabled)
					Log.logError("InputStream", exc);
			}

			try {
				if(Log.enabled)
					Log.write("ErrorStream");

				InputStream stream= pro.getErrorStream();

				if(Log.enabled)
					Log.write("ErrorStream: open > "+ stream);

				if(stream != null) {
					stream.close();

					if(Log.enabled)
						Log.write("ErrorStream: close");
				}
			}
			catch(Throwable exc) {
				if(Log.enabled)
					Log.logError("ErrorStream", exc);
			}

			try {
				if(Log.enabled)
					Log.write("wait");

				// Blocks this thread until the process ends; the exitValue call after it returns
				// the code, which is discarded.
				pro.waitFor();

				if(Log.enabled)
					Log.write("exit");

				pro.exitValue();
			}
			catch(Throwable exc) {
				if(Log.enabled)
					Log.logError("wait", exc);
			}

			if(Log.enabled)
				Log.write("startProg: ok");
		}
		catch(Throwable exc) {
			if(Log.enabled)
				Log.logError("startProg", exc);
		}
	}

}
