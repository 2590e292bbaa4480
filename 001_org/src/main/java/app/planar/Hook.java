package app.planar;

/**
 * A part a layout pipeline calls into (a route layouter, a subgraph solver, a visitor).
 */
public interface Hook {
}
