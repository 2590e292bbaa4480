/*
 * Exposes an EditManager as a Graph2DUndoManager, forwarding each method as one call to the
 * manager. GraphBase converts the argument types: commands, events, listeners, graphs, cursors and
 * view containers are unwrapped to their diagram counterparts going in, and the peeked token and
 * the document are wrapped coming out. The nested listener adapter passes commands to an
 * EditListener in the same unwrapped form. All undo state lives in the manager, and this class
 * holds only the reference to it.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.DiagramGraph;
import app.diagram.EditManager;
import app.diagram.ShapeOwner;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Edit;
import app.table.Event;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DUndoManager;
import com.intellij.openapi.graph.view.ViewContainer;

import javax.swing.Action;

public class Graph2DUndoManagerImpl extends GraphBase implements Graph2DUndoManager {
  /**
   * Target of every forwarded call, also handed to the GraphBase constructor.
   */
  private final EditManager delegate;

  public Graph2DUndoManagerImpl(final EditManager delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  @Override
  public void setExchangeRealizersOnBackup(boolean exchangeRealizersOnBackup) {
    delegate.setEnabled(exchangeRealizersOnBackup); 
  }

  @Override
  public boolean setExchangeRealizersOnBackup() {
    return delegate.isEnabled(); 
  }

  @Override
  public boolean canUndo() {
    return delegate.canUndo(); 
  }

  @Override
  public boolean canRedo() {
    return delegate.canRedo(); 
  }

  @Override
  public void push(com.intellij.openapi.graph.base.Command cmd) {
    // The command is unwrapped to an Edit, the same conversion UndoListenerImpl.commandAdded uses,
    // so recorded and reported commands share one type.
    delegate.recordEdit(GraphBase.unwrap(cmd, Edit.class)); 
  }

  @Override
  public void setMaximumUndoDepth(int depth) {
    delegate.setLimit(depth); 
  }

  @Override
  public void resetQueue() {
    delegate.compact(); 
  }

  @Override
  public int getMaximumUndoDepth() {
    return delegate.getCount(); 
  }

  @Override
  public void undo() {
    delegate.undo(); 
  }

  @Override
  public void redo() {
    delegate.redo(); 
  }

  @Override
  public Object getActiveToken() {
    // The token is the manager's top entry, wrapped as a plain Object. isActiveToken unwraps a
    // token before asking the manager whether it holds it, so a token returned here can be passed
    // back there.
    return GraphBase.wrap(delegate.peek(), Object.class); 
  }

  @Override
  public boolean isActiveToken(Object token) {
    return delegate.contains(GraphBase.unwrap(token, Object.class)); 
  }

  @Override
  public boolean isActive() {
    return delegate.isBusy(); 
  }

  @Override
  public void onGraphEvent(com.intellij.openapi.graph.base.GraphEvent e) {
    delegate.onChange(GraphBase.unwrap(e, Event.class)); 
  }

  @Override
  public Action getUndoAction() {
    return delegate.getUndoAction(); 
  }

  @Override
  public Action getRedoAction() {
    return delegate.getRedoAction(); 
  }

  @Override
  public void addUndoListener(Graph2DUndoManager.UndoListener undoListener) {
    // The listener is unwrapped to an EditListener, and removeUndoListener unwraps the same way
    // before removing it.
    delegate.addListener(GraphBase.unwrap(undoListener, EditManager.EditListener.class)); 
  }

  @Override
  public void removeUndoListener(Graph2DUndoManager.UndoListener undoListener) {
    delegate.removeListener(GraphBase.unwrap(undoListener, EditManager.EditListener.class)); 
  }

  @Override
  public void setViewContainer(ViewContainer viewContainer) {
    delegate.setDocument(GraphBase.unwrap(viewContainer, ShapeOwner.class)); 
  }

  @Override
  public ViewContainer getViewContainer() {
    return GraphBase.wrap(delegate.getDocument(), ViewContainer.class); 
  }


  /**
   * Listener adapter: commandAdded unwraps the command to an Edit before forwarding, matching the
   * conversion push uses.
   */
  public static class UndoListenerImpl extends GraphBase implements Graph2DUndoManager.UndoListener {
    private final EditManager.EditListener delegate;

    public UndoListenerImpl(final EditManager.EditListener delegate) {
      super(delegate);
      this.delegate = delegate;
    }

    @Override
    public void commandAdded(com.intellij.openapi.graph.base.Command command) {
      delegate.editPerformed(GraphBase.unwrap(command, Edit.class)); 
    }
  }

  /**
   * The two backupRealizers overloads differ only in cursor type: node cursors go to
   * onNodesChanged as Cursor2, and edge cursors go to onEdgesChanged as EdgeCursor2.
   */
  @Override
  public void backupRealizers(com.intellij.openapi.graph.view.Graph2D g, com.intellij.openapi.graph.base.NodeCursor nc) {
    delegate.onNodesChanged(GraphBase.unwrap(g, DiagramGraph.class), GraphBase.unwrap(nc, Cursor2.class));
  }

  @Override
  public void backupRealizers(com.intellij.openapi.graph.view.Graph2D g, com.intellij.openapi.graph.base.EdgeCursor nc) {
    delegate.onEdgesChanged(GraphBase.unwrap(g, DiagramGraph.class), GraphBase.unwrap(nc, EdgeCursor2.class));
  }

}
