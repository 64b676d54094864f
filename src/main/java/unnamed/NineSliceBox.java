/*
 * Draws a bitmap inside the widget's rectangle in one of three fill modes chosen by setImage. Mode
 * 0 centres the image and sizes the box to it. Mode 1 stretches a horizontal strip by repeating a
 * middle band between its left and right thirds. Mode 3 builds a frame by repeating the edge and
 * centre cells of a 3×3 grid. render clips to the box, copies source regions with drawRegion and
 * then restores the clip; it uses the absolute position kept by Widget, so the box must be
 * positioned before it is painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import xlib.framework.GameThread;
import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;
import xlib.framework.Bitmap;

public final class NineSliceBox extends Widget {
    private Bitmap image;
    /**
     * columns and rows are fixed at 3 and are only used to cut the image into cells in mode 3.
     */
    private int columns = 3;
    private int rows = 3;
    /**
     * 0 is centred, 1 is the horizontal three-slice and 3 is the nine-slice; any other value,
     * including 2, draws nothing between the clip push and pop.
     */
    private int fillMode = 0;
    private byte[] cache = null;
    private Bitmap scaledImage = null;

    public NineSliceBox(EventListener owner, Bitmap image, int mode) {
        super(owner);
        setImage(image, mode);
    }

    public NineSliceBox() {
        super(null);
    }

    public NineSliceBox(Bitmap image) {
        super(null);
        setImage(image, 0);
    }

    public NineSliceBox(Bitmap image, int mode) {
        super(null);
        setImage(image, mode);
    }

    /**
     * This constructor bypasses setImage, so fillMode stays 0 and the given size is kept rather
     * than taken from the image.
     */
    public NineSliceBox(Bitmap image, int w, int h) {
        super(null);
        this.image = image;
        this.width = w;
        this.height = h;
    }

    /**
     * Mode 0 resizes the box to the image, mode 1 keeps the width but takes the image height, and
     * mode 3 leaves the size for the caller to set. scaledImage is dropped only when a non-null
     * image arrives.
     */
    public final void setImage(Bitmap image, int mode) {
        this.image = image;
        this.fillMode = mode;
        if (image != null) {
            if (this.fillMode == 0) {
                if (this.width != image.getWidth() || this.height != image.getHeight()) {
                    this.width = image.getWidth();
                    this.height = image.getHeight();
                }
            }
            if (this.fillMode == 1) {
                this.height = image.getHeight();
            }
        }
        if (image != null) {
            this.scaledImage = null;
        }
    }

    public final void render(GraphicsLayer gfx) {
        // checks visibility bounds
        if (this.absoluteY + this.height < 0 || this.absoluteY > GameThread.getInstance().getHeight()) {
            // Only vertical culling is done, so a box off the left or right edge is still drawn.
            // Returning before pushClip keeps the push and pop paired.
            return;
        }

        // The clip stops tiles from spilling outside the box; the matching popClip after the
        // switch runs for every mode.
        gfx.pushClip(this.absoluteX, this.absoluteY, this.width, this.height, true);

        switch (this.fillMode) {
            case 0: // center draw
                gfx.drawImage(this.image, this.absoluteX + this.width / 2,
                        this.absoluteY + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 1: // horizontal three-slice tiling
                int absX = this.absoluteX;
                int absY = this.absoluteY;
                Bitmap bgImage = this.image;
                if (bgImage != null) {
                    int boxWidth = this.width;
                    // Each piece is a third of the image width. If the box is narrower than two
                    // pieces, all pieces shrink to a third of the box so the left and right pieces
                    // still fit: a 30 px image in a 15 px box gives tileWidth 10, then 15 < 20, so
                    // tileWidth becomes 5.
                    int tileWidth = bgImage.getWidth() / 3;
                    if (boxWidth < tileWidth * 2) {
                        tileWidth = boxWidth / 3;
                    }
                    int tileHeight = bgImage.getHeight();
                    // A zero tile width would divide by zero when the tile count is computed. With
                    // this guard, an image under 3 px wide, or a box under 3 px wide in the
                    // narrowed case, draws nothing.
                    if (tileHeight != 0 && tileWidth != 0) {
                        int totalMiddle = boxWidth - tileWidth * 2;
                        // Example: box 45, tileWidth 10 gives totalMiddle 25, two full middle
                        // tiles and a 5 px remainder. Pieces land at x 0, 10 and 20, then 30 (5 px
                        // wide), then 35, ending exactly at 45.
                        int tileCount = totalMiddle / tileWidth;

                        // draw left tile
                        gfx.drawRegion(bgImage, absX, absY, tileWidth, tileHeight, 0, 0);

                        // The right piece is cut from the last tileWidth pixels of the image, so
                        // it is still the image's right edge when tileWidth was narrowed; the left
                        // piece always starts at source x 0.
                        int imageRightX = bgImage.getWidth() - tileWidth;
                        int remainder = totalMiddle % tileWidth;
                        int tileX = absX + tileWidth;

                        // draw middle tiles
                        for (int t = 0; t < tileCount; t++) {
                            // Each middle and remainder tile copies source from x tileWidth,
                            // repeating one band across the gap.
                            gfx.drawRegion(bgImage, tileX, absY, tileWidth, tileHeight, tileWidth, 0);
                            tileX += tileWidth;
                        }

                        // draw remainder tile
                        if (remainder > 0) {
                            gfx.drawRegion(bgImage, tileX, absY, remainder, tileHeight, tileWidth, 0);
                            tileX += remainder;
                        }

                        // draw right tile
                        gfx.drawRegion(bgImage, tileX, absY, tileWidth, tileHeight, imageRightX, 0);
                    }
                }
                break;

            case 3: // nine-slice
                Bitmap slice = this.image;
                if (slice != null) {
                    // Each cell is a third of the image, and integer division drops leftover
                    // pixels: a 25 px image gives 8 px cells, with the right cell starting at
                    // source x 17. The image must be at least 3 px wide and tall, because sx and
                    // sy are divisors below.
                    int sx = slice.getWidth() / this.columns;

                    int sy = slice.getHeight() / this.rows;

                    // Example: a 24×24 image (8 px cells) in a 50×30 box gives midW 34 and midH
                    // 14, with corners at x 0 and 42 and at y 0 and 22.
                    int midW = this.width - sx * 2;
                    int midH = this.height - sy * 2;

                    int imgRightX = slice.getWidth() - sx;

                    int imgBottomY = slice.getHeight() - sy;

                    // draw corners
                    // top-left
                    gfx.drawRegion(slice, this.absoluteX, this.absoluteY, sx, sy, 0, 0);
                    // bottom-left
                    gfx.drawRegion(slice, this.absoluteX, this.absoluteY + this.height - sy, sx, sy, 0,
                            imgBottomY);
                    // top-right
                    gfx.drawRegion(slice, this.absoluteX + this.width - sx, this.absoluteY, sx, sy,
                            imgRightX, 0);
                    // bottom-right
                    gfx.drawRegion(slice, this.absoluteX + this.width - sx, this.absoluteY + this.height
                            - sy, sx, sy, imgRightX, imgBottomY);

                    // draw horizontal edges
                    int hTiles = midW / sx;
                    // Top and bottom edges repeat the middle cell of the first and last rows. In
                    // the example, 34/8 gives four tiles at x 8, 16, 24 and 32, then a 2 px
                    // remainder at x 40 closes the gap to the corner at 42.
                    int hx = this.absoluteX + sx;
                    for (int t = 0; t < hTiles; t++) {
                        gfx.drawRegion(slice, hx, this.absoluteY, sx, sy, sx, 0);
                        gfx.drawRegion(slice, hx, this.absoluteY + (this.height - sy), sx, sy, sx,
                                imgBottomY);
                        hx += sx;
                    }
                    // When the box is narrower than two cells, midW is negative. The loop above
                    // then runs zero times, and Java's negative remainder fails this test.
                    int hRemainder = midW % sx;
                    if (hRemainder > 0) {
                        gfx.drawRegion(slice, hx, this.absoluteY, hRemainder, sy, sx, 0);
                        gfx.drawRegion(slice, hx, this.absoluteY + (this.height - sy), hRemainder, sy,
                                sx, imgBottomY);
                    }

                    // draw vertical edges
                    int vTiles = midH / sy;
                    // Left and right edges repeat the middle cell of the first and last columns.
                    // In the example, 14/8 gives one tile at y 8, then the 6 px remainder at y 16
                    // reaches the bottom corner at 22.
                    int vy = this.absoluteY + sy;
                    for (int t = 0; t < vTiles; t++) {
                        gfx.drawRegion(slice, this.absoluteX, vy, sx, sy, 0, sy);
                        gfx.drawRegion(slice, this.absoluteX + (this.width - sx), vy, sx, sy, imgRightX,
                                sy);
                        vy += sy;
                    }
                    int vRemainder = midH % sy;
                    if (vRemainder > 0) {
                        gfx.drawRegion(slice, this.absoluteX, vy, sx, vRemainder, 0, sy);
                        gfx.drawRegion(slice, this.absoluteX + (this.width - sx), vy, sx, vRemainder,
                                imgRightX, sy);
                    }

                    // draw center fill
                    int cTiles = midW / sx;
                    // The centre is filled column by column with the middle cell, using the same
                    // full tiles and remainder height as the side edges. After the loop, cx points
                    // at the start of the leftover strip.
                    int cx = this.absoluteX + sx;
                    int cy = this.absoluteY + sy;
                    for (int cTile = 0; cTile < cTiles; cTile++) {
                        int drawY = cy;
                        for (int vTile = 0; vTile < vTiles; vTile++) {
                            gfx.drawRegion(slice, cx, drawY, sx, sy, sx, sy);
                            drawY += sy;
                        }
                        if (vRemainder > 0) {
                            gfx.drawRegion(slice, cx, drawY, sx, vRemainder, sx, sy);
                        }
                        cx += sx;
                    }
                    // center fill remainder
                    int cRemainderW = midW % sx;
                    // The leftover strip is midW % sx wide (2 px in the example) and is drawn at
                    // cx over the same rows; centerRemH equals vRemainder.
                    int cy2 = this.absoluteY + sy;
                    for (int vTile = 0; vTile < vTiles; vTile++) {
                        gfx.drawRegion(slice, cx, cy2, cRemainderW, sy, sx, sy);
                        cy2 += sy;
                    }
                    int centerRemH = midH % sy;
                    if (centerRemH > 0) {
                        gfx.drawRegion(slice, cx, cy2, cRemainderW, centerRemH, sx, sy);
                    }
                }
                break;

            default:
                break;
        }

        gfx.popClip();
    }
}
