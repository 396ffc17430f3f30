/*
 * Holds an integer width:height pair for the collage shape.
 */
package unnamed;

/** A width to height ratio, such as 4:5, for the collage. */
public class AspectRatio {
    private final int width, height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        // Float division: 4:5 gives 0.8, and a height of 0 gives infinity or NaN.
        return (float) width / height;
    }
}
