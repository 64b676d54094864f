/*
 * The owner callback of widgets and screens: a source object, an event type, a value (usually the
 * widget's state or a button code) and an optional data object; returns non-zero when handled.
 */
package xlib.framework;

// Generic callback returning an int result.
public interface EventListener {
	int onEvent(Object source, int type, int value, Object data);
}
