/*
 * A label candidate with no behaviour of its own; both constructors pass position, size, model
 * parameter, owner and the optional preferred flag to LabelCandidate.
 */
package app.layout;

import app.geometry.Point2;
import app.geometry.Size;

public class RoutedEdge extends LabelCandidate {
    public static boolean useCache;

    public RoutedEdge(Point2 position, Size region, Object modelParam, LabelItem owner) {
        super(position, region, modelParam, owner);
    }

    public RoutedEdge(Point2 position, Size region, Object modelParam, LabelItem owner, boolean preferred) {
        super(position, region, modelParam, owner, preferred);
    }
}
