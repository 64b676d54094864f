/*
 * Marker-derived holder for a public array of TextEntry objects.
 */
package unnamed;

public final class ProductArray
        extends AbstractMarker
{

    public TextEntry items[];

    public ProductArray()
    {
    }
}
