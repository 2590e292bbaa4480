package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Edge realizer of a named custom configuration (the GML "customconfiguration" key) with optional
 * user data; the path is the line through the bends, trimmed at the shapes.
 */
public class CustomEdgeRealizer extends EdgeRealizer2 {
    /** Builds the path of an edge of a custom configuration. */
    public interface Router {
        byte route(EdgeRealizer2 edge, LabelList labels, GeneralPath path, Point2D source, Point2D target);
    }

    private String configuration;
    private Object userData;

    public CustomEdgeRealizer() {
    }

    public CustomEdgeRealizer(EdgeRealizer2 other) {
        super(other);
        if (other instanceof CustomEdgeRealizer) {
            configuration = ((CustomEdgeRealizer) other).configuration;
            userData = ((CustomEdgeRealizer) other).userData;
        }
    }

    public EdgeRealizer2 duplicate(EdgeRealizer2 other) {
        return new CustomEdgeRealizer(other);
    }

    protected byte classifyEdge(Point2D start, Point2D end) {
        return EdgeFinder.trimLineEnds(this, outline, start, end);
    }

    public void loadConfiguration(String name) {
        configuration = name;
    }

    public String getConfiguration() {
        return configuration;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }
}
