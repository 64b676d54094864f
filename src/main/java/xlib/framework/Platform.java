/*
 * What the platform handed the MIDlet at launch: the command line a launcher passed, or "".
 */
package xlib.framework;

public final class Platform {

	public static String getLaunchData() {
		String data = System.getProperty("com.nokia.mid.cmdline");
		return data == null ? "" : data;
	}
}
