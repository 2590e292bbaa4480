/*
 * Shape operations used for hiding shapes and supplying margins: visibility, bounds and margin
 * insets.
 */
package app.diagram.editor;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public interface Layoutable {
    public void setVisible(boolean visible);
    public boolean isVisible();
    public Rectangle2D getBounds();
    
    public void setMargin(Insets ins);
    public Insets getMargin();
}
