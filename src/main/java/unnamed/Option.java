/*
 * One line of a ResultData: a code (the prize index, or the head digit for extras) and its text.
 */
package unnamed;

public final class Option {
    public byte code;
    public String text;
}
