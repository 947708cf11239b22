/*
 * An immutable box, set once by the constructor and read back through four getters.
 */
package sysatec.trainlocation.traintracker.trainpnr.utils;

/**
 * The box of a frame's transparent window, in the frame view's pixels.
 */
public class TransparentRect {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    /**
     * Width and height are sizes, not edges: the right edge is left + width, so (40, 40, 220, 240)
     * ends at x 260 and y 280.
     */
    public TransparentRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
