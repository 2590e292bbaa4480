package app.graph.orthogonal;

import app.layout.GraphView;
import app.table.DataProvider2;
import app.table.NodeList2;
import app.table.Storage2;

/**
 * Interface fields are implicitly public static final and set once through the static init
 * methods, which need Java 8 or later.
 */
public interface DrawerSettings {
    /**
     * Key for the left node border.
     */
    Object LEFT_BORDER = initLeftBorder();
    /**
     * Key for the right node border.
     */
    Object RIGHT_BORDER = initRightBorder();
    /**
     * Key for the top node border.
     */
    Object TOP_BORDER = initTopBorder();

    /**
     * Key for the bottom node border.
     */
    Object BOTTOM_BORDER = initBottomBorder();
    /**
     * Key for the node distance.
     */
    Object NODE_DISTANCE = initNodeDistance();

    static Object initLeftBorder() {
        // Keys are string literals, and an equal literal elsewhere is the same interned object.
        // Editing this text detaches any code that uses the old text.
        return "y.layout.hierarchic.Drawer.NODE_BORDER_LEFT";
    }

    static Object initRightBorder() {
        return "y.layout.hierarchic.Drawer.NODE_BORDER_RIGHT";
    }

    static Object initTopBorder() {
        return "y.layout.hierarchic.Drawer.NODE_BORDER_TOP";
    }

    static Object initBottomBorder() {
        return "y.layout.hierarchic.Drawer.NODE_BORDER_BOTTOM";
    }

    static Object initNodeDistance() {
        return "y.layout.hierarchic.Drawer.NODE_DISTANCE";
    }

    void assignLayers(GraphView g, NodeList2[] layers, DataProvider2 layerDataProvider);

    void setLeftBorder(double v);

    void setRightBorder(double v);

    void setTopBorder(double v);

    void setBottomBorder(double v);

    void setLayerIndices(Storage2 layerIndices);
}
