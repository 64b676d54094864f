/*
 * Reply 2003: two server strings, key and value, shown together by DialogScreen.
 */
package unnamed;

public final class NamePair {
    public String key;
    public String value;
}
