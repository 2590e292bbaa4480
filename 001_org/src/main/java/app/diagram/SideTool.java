package app.diagram;

/**
 * The label mode: a press on a node label (Connector) or an edge label (Annotation) selects that
 * label alone, the release gives the mouse back to the parent mode. Labels sit where their
 * placement puts them, so a drag leaves them there.
 */
public class SideTool extends InputMode {

    public SideTool() {
        setName("MOVE_LABEL_MODE");
    }

    public void mousePressedLeft(double x, double y) {
        HitCollector hit = pick(x, y);
        Panel label = hit.firstPort() != null ? (Panel) hit.firstPort() : hit.firstBend();
        if (label == null) return;
        getGraph().unselectAll();
        label.setSelected(true);
        view.refresh();
    }

    public void mouseReleasedLeft(double x, double y) {
        reactivateParent();
    }
}
