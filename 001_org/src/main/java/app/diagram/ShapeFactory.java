/*
 * Builds a SelectionModel2 on a GraphView at point x, y, given a HitCollector.
 */
package app.diagram;

public interface ShapeFactory {
    public SelectionModel2 create(GraphView cc, double x, double y,
	    HitCollector recycled);
}
