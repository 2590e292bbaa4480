/*
 * Callback run on a shape change, given the DiagramHost it concerns.
 */
package app.diagram;

public interface ShapeListener {

    void onShapeChange( DiagramHost host );
}
