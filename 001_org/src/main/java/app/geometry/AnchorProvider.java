package app.geometry;

/**
 * Something with rectangular bounds, as OverlapSolver.findOverlaps takes it.
 */
public interface AnchorProvider {
  Box getBounds();
}
