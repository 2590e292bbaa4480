package app.flow.route;

import app.planar.Hook;

/**
 * A Hook that receives each EdgeLabeler through visit.
 */
public interface Visitor extends Hook {
	public abstract void visit(EdgeLabeler labeler);
}
