/*
 * Animated image strip: the bitmap holds frameCount equal frames side by side, and render draws
 * one of them, moving to the next frame every ticksPerFrame renders. The widget is one frame
 * wide. It is drawn unattached at absolute coordinates (the network indicator, the live icon of
 * a list row).
 */
package unnamed;

import xlib.framework.Bitmap;
import xlib.framework.GraphicsLayer;

public final class ImageView extends Widget {

    private Bitmap image;
    private int frameCount;
    private int ticksPerFrame;
    private int tick = 0;

    public ImageView(Bitmap image, int frameCount, int ticksPerFrame) {
        super(null);
        this.image = image;
        this.frameCount = frameCount;
        this.ticksPerFrame = ticksPerFrame;
        this.width = image.getWidth() / frameCount;
        this.height = image.getHeight();
    }

    public final void render(GraphicsLayer g) {
        int frame = tick / ticksPerFrame;
        g.drawRegion(image, absoluteX, absoluteY, width, height, frame * width, 0);
        tick = (tick + 1) % (frameCount * ticksPerFrame);
    }
}
