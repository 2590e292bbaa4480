/*
 * Describes one side route of a node's edge bundle: spacing and margin setters, a side index, the
 * edges it holds, its width, height and center, and point conversions. OrthoRouter places free
 * edge ends at createOffsetPoint(getMaxWidth(), 0).
 */
package app.graph.layout.edges;

import app.geometry.Point2;
import app.table.Edge2;
import app.table.EdgeList;

interface RouteCost {
    void setNodeSpacing(double d);

    void setLayerSpacing(double d);

    void setEdgeSpacing(double d);

    void setPortSpacing(double d);

    void setBendSpacing(double d);

    void setLabelSpacing(double d);

    void setMarginX(double d);

    void setMarginY(double d);

    int getSide();

    void addEdge(Edge2 edge2);

    void removeEdge(Edge2 edge2);

    EdgeList getEdges();

    double getMinWidth();

    double getMaxWidth();

    double getMinHeight();

    double getMaxHeight();

    double getCenterX();

    double getCenterY();

    Point2 createPoint(double x, double y);

    Point2 createOffsetPoint(double x, double y);

    double computeX(double x, double y);

    double computeY(double x, double y);
}
