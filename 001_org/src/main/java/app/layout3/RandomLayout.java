/*
 * Runs a RandomPlacer through renderGraph, bounded by the view's visible rectangle as last
 * captured by updateViewport, with the graph's view state applied beforehand and reverted
 * afterwards.
 */
package app.layout3;

import app.diagram.editor.ViewStateManager;
import layout.random.RandomPlacer;

public class RandomLayout extends AbstractGraphPanel
{
  private RandomPlacer layoutHelper = new RandomPlacer();

  public RandomLayout()
  {
  	super("Random","Alex Sample", "Produces a random node layout");
  }

  public void updateViewport()
  {
    // Without a view the placer keeps whatever bounds it already had.
    if(getView() == null) return;
    layoutHelper.setBounds(getView().getVisibleRect());
  }

  public void reset()
  {
  }

  protected void doExport()
  {
    ViewStateManager manager = new ViewStateManager(getGraph());
    try
    {
      manager.apply();
      renderGraph(layoutHelper);
    }
    finally
    {
      manager.revert();
    }
  }

public static int counter=0;
}
