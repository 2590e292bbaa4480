package app.diagram;

/**
 * Listener for property changes of a DiagramGraph and of its elements.
 */
public interface Connection {
    void propertyChange(LayoutEvent evt);
}
