/*
 * Two mutable static integer state values: 0 for idle and 1 for active.
 */
package unnamed;

public final class StatusFlags
{

    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;

}
