package app.layout;

/**
 * Interface for bounds of nodes that may be relocated.
 *
 */
public interface NodeBounds
{
    /**
     * GraphView treats x/y as the upper-left corner and derives the center as x + width/2.
     */
    public double getX();
    public double getY();
    public double getWidth();
    public double getHeight();

    public void setPosition(double x, double y);
    public void setSize(double width, double height);
}
