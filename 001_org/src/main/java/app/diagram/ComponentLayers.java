package app.diagram;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.JComponent;

/**
 * Swing components that float on a view's canvas (such as an in-place editor) live in a layer: a
 * LayerRoot inside the canvas. The root marks each component added to it (client property
 * JCOMPONENT_PARENT_KEY) and paints nothing itself: the view paints the components where they float.
 */
public final class ComponentLayers {
    public static final String PARENT_KEY = "JCOMPONENT_PARENT_KEY";

    private ComponentLayers() {
    }

    public static class LayerRoot extends JComponent {
        protected void addImpl(Component comp, Object constraints, int index) {
            super.addImpl(comp, constraints, index);
            if (comp instanceof JComponent) ((JComponent) comp).putClientProperty(PARENT_KEY, this);
        }

        public void remove(Component comp) {
            super.remove(comp);
            if (comp instanceof JComponent) ((JComponent) comp).putClientProperty(PARENT_KEY, null);
        }

        public void paint(Graphics g) {
        }
    }
}
