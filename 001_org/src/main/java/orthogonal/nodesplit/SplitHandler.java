package orthogonal.nodesplit;

/**
 * Handles the splitting of nodes for a node filter.
 */
public interface SplitHandler
{
  /**
   * Attach a node filter to this split handler.
   */
  void attach( NodeFilter filter );

  /**
   * Detach this split handler.
   */
  void detach();

  /**
   * Get the split count.
   */
  int getSplitCount();
}
