/*
 * Plain holder for three public strings: key, value and label.
 */
package unnamed;

public final class TextEntry {
    public String key;
    public String value;
    public String label;

}
