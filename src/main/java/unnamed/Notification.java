/*
 * Plain data holder for a weekday byte, text, a hits byte and a drawsSince int.
 */
package unnamed;

public final class Notification extends AbstractMarker {
    public byte weekday;
    public String text;
    public byte hits;
    public int drawsSince;
}
