package unnamed;

/**
 * Process-wide colour channels held in static fields, all starting at 0. Every reader sees the
 * last write from anywhere.
 */
public class ColorChannels {
    public static int red = 0;
    public static int green = 0;
    public static int blue = 0;
}
