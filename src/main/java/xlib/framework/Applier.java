/*
 * Declares a callback taking two objects and two ints and returning an int.
 */
package xlib.framework;

// Generic callback returning an int result.
public interface Applier {
	int apply(Object obj, int i, int j, Object state);
}
