/*
 * A number and its count: value is a lotto number and extra how often it came (reply 2016), or
 * value is a packed date and extra the hits on that day (reply 2012, kinds 8 and 9).
 */
package unnamed;

public final class Count extends AbstractMarker {
    public int value;
    public int extra;
}
