/*
 * Zero-sized, layout-free, unbuffered container that reports itself as a validate root, so
 * revalidation from its children stops here.
 */
package app.diagram;

import javax.swing.JComponent;

class RendererContainer extends JComponent {

    RendererContainer() {
        this.setSize(0, 0);
        this.setLayout(null);
        this.setVisible(true);
        this.setDoubleBuffered(false);
    }

    public boolean isValidateRoot() {
        return true;
    }
}
