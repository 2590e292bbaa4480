package app.diagram;

import java.awt.Graphics2D;

/**
 * Paints additional content below or above a diagram graph.
 */
public interface LayerPainter {

    /**
     * Renders the background of
     * the diagram graph.
     */
    void paintBelow(Graphics2D g,DiagramGraph diagram);

    /**
     * Renders the foreground of the
     * diagram graph.
     */
    void paintAbove(Graphics2D g,DiagramGraph diagram);

}
