package unnamed;

/**
 * The colour disc's radius and on-screen centre, held in static fields that MyColorTouchView
 * sets and reads, all starting at 0.
 */
public class ColorChannels {
    public static int radius = 0;
    public static int centerX = 0;
    public static int centerY = 0;
}
