/*
 * Marker-derived pair of public label and value strings, set directly by callers.
 */
package unnamed;

public final class TextPair
        extends AbstractMarker
{

    public String label;
    public String value;

    public TextPair()
    {
    }
}
