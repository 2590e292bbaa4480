/*
 * Supplies shapes with their painter, a ToolManager selection, and listener registration.
 */
package app.diagram;

public interface ShapeOwner {

    DiagramHost getPainter();

    void addListener( ShapeListener shape_listener );

    void removeListener( ShapeListener shape_listener );

    ToolManager getSelection();
}
