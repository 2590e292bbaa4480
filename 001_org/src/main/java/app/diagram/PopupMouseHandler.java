package app.diagram;

import app.table.Edge2;
import app.table.Node2;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class listens to mousePressed() events and opens a popup menu.
 */
public abstract class PopupMouseHandler extends InputMode {
  private PopupMenuListener popupListener;
  private boolean selectOnPopup = true;
  /**
   * Set while a mouse button is down; a deferred clear waits for release, so a popup closing
   * mid-press keeps the selection.
   */
  private boolean pressed = false;
  private Runnable popupRunnable = null;
  
  /**
   * Creates a new instance of PopupMouseHandler
   */
  public PopupMouseHandler() {
  }

  public PopupMouseHandler(ShapeOwner canvas) {
    super(canvas);
  }
  
  public void mousePressed(MouseEvent e) {
    pressed = true;
    // The right button is accepted too, since isPopupTrigger may be true only on release on some
    // platforms.
    if (e.isPopupTrigger()||SwingUtilities.isRightMouseButton(e)) {
      showPopup(toWorldX(e.getX()),toWorldY(e.getY()));
    }
  }

  public void clearSelection(){
    super.clearSelection();
  }
  
  public void mouseReleased(MouseEvent e) {
    pressed = false;
    // A pending runnable here means a popup closed while the button was down, so its deferred
    // clear was skipped and is done now.
    if (popupRunnable!=null){
      popupRunnable = null;
      clearSelection();
    }
  }
  
  void showPopup(double x, double y){
    final DiagramGraph graph = getGraph();
    PopupMenuListener popupListener = new PopupMenuListener(){
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Opening another popup drops the pending runnable, so an earlier one finds popupRunnable
        // != this and leaves the selection alone.
        popupRunnable = null;
      }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        JPopupMenu popup = (JPopupMenu)e.getSource();
        // A new listener is added on each show, so it removes itself to fire once per popup.
        popup.removePopupMenuListener(this);
        // runs later unless another popup was opened or the mouse is still pressed
        popupRunnable = new Runnable(){public void run(){
          if (popupRunnable==this && !pressed){
            popupRunnable = null;
            clearSelection();
          }
        }};
        // Deferred so that handling still in progress, such as a chosen item's action, sees the
        // selection before it is cleared.
        SwingUtilities.invokeLater(popupRunnable);
      }
    };
    // Hits are tried in a fixed order: node, section, bend, edge, then the canvas itself; the
    // first match decides the menu.
    HitCollector col = pick(x,y);
    Node2 node = col.firstNode();
    // With several nodes selected a node hit is ignored and lookup falls through to the later
    // cases.
    if (node!=null && graph.getSelectedNodes().size()<=1){
      JPopupMenu popup = getNodePopup(node);
      // A null or itemless menu shows nothing and clears the selection; each branch follows this
      // rule.
      if (popup==null||popup.getComponentCount()==0){
        clearSelection();
        return;
      }
      popup.addPopupMenuListener(popupListener);
      // The hit item becomes the only selection before the menu appears.
      if (selectOnPopup){
        graph.unselectAll();
        graph.setNodeSelected(node, true);
        graph.refreshLabelModels();
      }
      showPopupAt(popup,x,y);
      return;
    }
    NodePoint np = col.firstSection();
    if (np!=null){
      JPopupMenu popup = getBendPopup(np);
      if (popup==null||popup.getComponentCount()==0){
        clearSelection();
        return;
      }
      popup.addPopupMenuListener(popupListener);
      if (selectOnPopup){
        graph.unselectAll();
        np.setSelected(true);
        graph.refreshLabelModels();
      }
      showPopupAt(popup,x,y);
      return;
    }
    Annotation edgeLabel = col.firstBend();
    if (edgeLabel!=null){
      JPopupMenu popup = getEdgeLabelPopup(edgeLabel);
      if (popup==null||popup.getComponentCount()==0){
        clearSelection();
        return;
      }
      popup.addPopupMenuListener(popupListener);
      if (selectOnPopup){
        graph.unselectAll();
        edgeLabel.setSelected(true);
        graph.refreshLabelModels();
      }
      showPopupAt(popup,x,y);
      return;
    }
    Edge2 edge = col.firstEdge();
    if (edge!=null && graph.getSelectedEdges().size()<=1){
      JPopupMenu popup = getEdgePopup(edge);
      if (popup==null||popup.getComponentCount()==0){
        clearSelection();
        return;
      }
      popup.addPopupMenuListener(popupListener);
      if (selectOnPopup){
        graph.unselectAll();
        graph.setEdgeSelected(edge,true);
        graph.refreshLabelModels();
      }
      showPopupAt(popup,x,y);
      return;
    }
    JPopupMenu popup = graph.isSelectionEmpty() ? getPaperPopup(x,y) : getSelectionPopup(x,y);
    if (popup==null||popup.getComponentCount()==0){
      clearSelection();
      return;
    }
    popup.addPopupMenuListener(popupListener);
    showPopupAt(popup,x,y);
  }

  void showPopupAt(JPopupMenu popup, double x, double y) {
    view.showPopup(popup, x, y);
  }
  
  /** returns the popup menu for the given node. The default is an empty menu; subclasses may override this method, 
   for example to add their own menu items. */
  public JPopupMenu getNodePopup(Node2 node){
    return new JPopupMenu();
  }
  /** returns the popup menu for the given bend. The default is an empty menu; subclasses may override this method, 
   for example to add their own menu items. */
  public JPopupMenu getBendPopup(NodePoint bend){
    return new JPopupMenu();
  }
  /** returns the popup menu for the given edge. The default is an empty menu; subclasses may override this method, 
   for example to add their own menu items. */
  public JPopupMenu getEdgePopup(Edge2 edge){
    return new JPopupMenu();
  }
  /** returns the popup menu for the given graph canvas position. The default is an empty menu; subclasses may override this method, 
   for example to add their own menu items. */
  public JPopupMenu getPaperPopup(double x, double y){
    return new JPopupMenu();
  }

  /** returns the popup menu for the current selection. The default is an empty menu; subclasses may override this method, 
   for example to add their own menu items. */
  public JPopupMenu getSelectionPopup(double x, double y){
    return new JPopupMenu();
  }

  /** returns the popup menu for the given edge label. The default is an empty menu; subclasses may override this method, 
   for example to add their own menu items. */
  public JPopupMenu getEdgeLabelPopup(Annotation state){
    return new JPopupMenu();
  }

  /** Specifies whether or not the corresponding item should be selected, when a popup is shown.
   Default is true. */
  public void setSelectOnPopup(boolean selectOnPopup) {
    this.selectOnPopup = selectOnPopup;
  }
  
  public boolean isSelectOnPopup() {
    return selectOnPopup;
  }

  public static int popupCount = 0;
  
}
