package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

/**
 * Pans a view on each timer tick while the mouse is held away from where panning began: the
 * farther away, the faster (a tenth of the offset, in world units, per tick).
 */
public class Strategy implements ActionListener {
    private final GraphView view;
    private double dx, dy;
    private boolean running;

    /** Panning of the view that began at the world point (x, y). */
    public Strategy(GraphView view, double x, double y) {
        this.view = view;
    }

    public void begin() {
        running = true;
        dx = dy = 0;
    }

    /** The mouse is (dx, dy) world units away from where panning began. */
    public void pan(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void finish() {
        running = false;
    }

    public void actionPerformed(ActionEvent e) {
        if (!running || dx == 0 && dy == 0) return;
        Point2D p = view.getViewPoint();
        view.setViewPoint(p.getX() + dx / 10, p.getY() + dy / 10);
    }
}
