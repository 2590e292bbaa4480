/*
 * Runs a core layouter with group-marked nodes hidden and three data providers removed, then
 * brings both back. After a layout, it also runs a TreeLayout on the full graph. captureState
 * hides the nodes that the GROUP_KEY provider flags true, saveKeys takes the providers off and
 * restoreKeys puts them back. layout restores the keys before releaseSnapshot, so the TreeLayout
 * sees them.
 */
package app.graph.layout2;

import app.table.Cursor2;
import app.table.DataProvider2;
import graphkit.base.Graph2;
import app.table.Node2;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.LayoutAlgorithm;
import app.util.GraphEditor;

public class StyledLayouter extends LayoutAlgorithm{

  
  /**
   * TreeLayout that releaseSnapshot runs after a layout; setStyle and getStyle reach its bounds
   * provider.
   */
  private TreeLayout holder; 
  private DataProvider2 savedKeyOne;
  private DataProvider2 savedKeyTwo;
  private DataProvider2 savedKeyThree;

  /**
   * canLayout and releaseSnapshot clear it after use, so null means nothing is currently hidden.
   */
  private GraphEditor snapshot;
  
  public StyledLayouter(){
    this.holder = new TreeLayout();
  }
  
  public StyledLayouter(Layouter2 layouter){
    this();
    setCoreLayouter(layouter);
  }  
  
  void captureState(Graph2 graph) {
      DataProvider2 markDefaultDpk = graph.getDataProvider(DataKeys.GROUP_KEY);
      // Without a GROUP_KEY provider nothing is hidden and snapshot stays null, which
      // releaseSnapshot treats as nothing to do.
      if (markDefaultDpk == null) {
          return;
      }

      this.snapshot = new GraphEditor(graph);

      for (Cursor2 cursor = graph.nodes(); cursor.hasCurrent(); cursor.advance()) {
          Node2 node = cursor.current();
          if (markDefaultDpk.getBool(node)) {
              snapshot.hide(node);
          }
      }
  }
  
  /**
   * Reached from layout only; canLayout unhides without running the TreeLayout. The cast needs the
   * snapshot's graph to be a GraphView. Clearing snapshot makes a second call a no-op.
   */
  void releaseSnapshot() {
    if (this.snapshot == null) {return;}  
    
    this.snapshot.unhideAll();
    
    this.holder.doLayout ( (GraphView) this.snapshot.getGraph() );
    this.snapshot = null;
  }
  
  
  
  
  public void setStyle(BoundsProvider style) {
    this.holder.setBoundsProvider(style);
  }
  
  public BoundsProvider getStyle() {
    return this.holder.getBoundsProvider();
  }
  
  /**
   * Each provider that is present is kept and removed; absent ones are stored as null and skipped
   * by restoreKeys.
   */
  void saveKeys(Graph2 graph) {
    
    this.savedKeyOne = graph.getDataProvider(DataKeys.GROUP_KEY);
    this.savedKeyTwo = graph.getDataProvider(DataKeys.NODE_ID_KEY);
    this.savedKeyThree = graph.getDataProvider(DataKeys.PARENT_ID_KEY);

    DataProvider2 keyTemp = this.savedKeyOne;
    if (keyTemp != null) {
        graph.removeDataProvider(DataKeys.GROUP_KEY);
    }

    keyTemp = this.savedKeyTwo;
    if (keyTemp != null) {
        graph.removeDataProvider(DataKeys.NODE_ID_KEY);
    }

    keyTemp = this.savedKeyThree;
    if (keyTemp != null) {
        graph.removeDataProvider(DataKeys.PARENT_ID_KEY);
    }
  }
  
  void restoreKeys(Graph2 graph) {
    DataProvider2 oldKey = this.savedKeyOne;
    if (oldKey != null) {
        graph.addDataProvider(DataKeys.GROUP_KEY, this.savedKeyOne);
    }

    oldKey = this.savedKeyTwo;
    if (oldKey != null) {graph.addDataProvider(DataKeys.NODE_ID_KEY, this.savedKeyTwo); }

    oldKey = this.savedKeyThree;
    if (oldKey != null) {graph.addDataProvider(DataKeys.PARENT_ID_KEY, this.savedKeyThree); }

    // Clearing all three keeps a later restoreKeys from adding providers left over from this run.
    this.savedKeyOne = (savedKeyTwo = (savedKeyThree = null));
  }

  
  
  public boolean canLayout(GraphView graph){
    
    Layouter2 layouter = this.getCoreLayouter();
    if (layouter == null){ return true;}    
    
    captureState(graph);
    saveKeys(graph);
    boolean result = this.getCoreLayouter().canLayout(graph);
    restoreKeys(graph);    
    if (this.snapshot != null) {
      this.snapshot.unhideAll();
      this.snapshot = null;
    }
    
    return result;
  }
  
  
  public void layout(GraphView graph){
    Layouter2 layouter = this.getCoreLayouter();
    if ( layouter == null){return;}
    
    captureState(graph);
    saveKeys(graph);
    
    this.getCoreLayouter().layout(graph);
    restoreKeys(graph);
    // Acts only when captureState hid nodes; without a GROUP_KEY provider the TreeLayout is
    // skipped.
    releaseSnapshot();
  }
  

}
