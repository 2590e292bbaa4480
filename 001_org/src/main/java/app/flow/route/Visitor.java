package app.flow.route;

import app.planar.Hook;

/**
 * A Hook that receives each ItemRow through visit.
 */
public interface Visitor extends Hook {
	public abstract void visit(ItemRow itemRow);
}
