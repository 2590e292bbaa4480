package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DUndoManager;
import com.intellij.openapi.graph.view.ViewContainer;

import javax.swing.Action;

/**
 * Adapter over the undo queue. Commands, graph events, listeners, view containers and cursors are
 * unwrapped before forwarding; Swing Actions are returned unchanged.
 */
public class Graph2DUndoManagerImpl extends GraphBase implements Graph2DUndoManager {
  private final a.j.qb delegate;

  public Graph2DUndoManagerImpl(final a.j.qb delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  @Override
  public void setExchangeRealizersOnBackup(boolean b) {
    delegate.a(b); 
  }

  @Override
  public boolean setExchangeRealizersOnBackup() {
    return delegate.a(); 
  }

  @Override
  public boolean canUndo() {
    return delegate.b(); 
  }

  @Override
  public boolean canRedo() {
    return delegate.c(); 
  }

  @Override
  public void push(com.intellij.openapi.graph.base.Command cmd) {
    delegate.a((a.c.f) GraphBase.unwrap(cmd, a.c.f.class)); 
  }

  /**
   * The delegate's a is overloaded by boolean, int, Object, a.c.f and more. The int parameter is
   * what routes the depth to a(int). Changing its type would silently call a different overload.
   */
  @Override
  public void setMaximumUndoDepth(int i) {
    delegate.a(i); 
  }

  @Override
  public void resetQueue() {
    delegate.d(); 
  }

  @Override
  public int getMaximumUndoDepth() {
    return delegate.e(); 
  }

  @Override
  public void undo() {
    delegate.f(); 
  }

  @Override
  public void redo() {
    delegate.g(); 
  }

  @Override
  public Object getActiveToken() {
    return GraphBase.wrap(delegate.i(), Object.class); 
  }

  /**
   * Unwraps with Object.class, the same target getActiveToken uses when wrapping, so both sides of
   * the token exchange go through matching conversions.
   */
  @Override
  public boolean isActiveToken(Object o) {
    return delegate.a(GraphBase.unwrap(o, Object.class)); 
  }

  @Override
  public boolean isActive() {
    return delegate.j(); 
  }

  @Override
  public void onGraphEvent(com.intellij.openapi.graph.base.GraphEvent e) {
    delegate.a((a.c.bb) GraphBase.unwrap(e, a.c.bb.class)); 
  }

  @Override
  public Action getUndoAction() {
    return delegate.k(); 
  }

  @Override
  public Action getRedoAction() {
    return delegate.l(); 
  }

  @Override
  public void addUndoListener(Graph2DUndoManager.UndoListener undoListener) {
    delegate.a((a.j.qb.r_) GraphBase.unwrap(undoListener, a.j.qb.r_.class)); 
  }

  @Override
  public void removeUndoListener(Graph2DUndoManager.UndoListener undoListener) {
    delegate.b((a.j.qb.r_) GraphBase.unwrap(undoListener, a.j.qb.r_.class)); 
  }

  @Override
  public void setViewContainer(ViewContainer viewContainer) {
    delegate.a((a.j.dd) GraphBase.unwrap(viewContainer, a.j.dd.class)); 
  }

  @Override
  public ViewContainer getViewContainer() {
    return (ViewContainer) GraphBase.wrap(delegate.o(), ViewContainer.class); 
  }


  /**
   * Listener adapter: commandAdded unwraps the command to a.c.f before forwarding, matching the
   * conversion push uses.
   */
  public static class UndoListenerImpl extends GraphBase implements Graph2DUndoManager.UndoListener {
    private final a.j.qb.r_ delegate;

    public UndoListenerImpl(final a.j.qb.r_ delegate) {
      super(delegate);
      this.delegate = delegate;
    }

    @Override
    public void commandAdded(com.intellij.openapi.graph.base.Command command) {
      delegate.a((a.c.f) GraphBase.unwrap(command, a.c.f.class)); 
    }
  }

  /**
   * The two backupRealizers overloads differ only in cursor type. The cast to a.c.v here, or a.c.m
   * below, is what picks the matching delegate overload.
   */
  @Override
  public void backupRealizers(com.intellij.openapi.graph.view.Graph2D g, com.intellij.openapi.graph.base.NodeCursor nc) {
    delegate.a((a.j.f) GraphBase.unwrap(g, a.j.f.class),
                            (a.c.v) GraphBase.unwrap(nc, a.c.v.class));
  }

  @Override
  public void backupRealizers(com.intellij.openapi.graph.view.Graph2D g, com.intellij.openapi.graph.base.EdgeCursor nc) {
    delegate.a((a.j.f) GraphBase.unwrap(g, a.j.f.class),
                              (a.c.m) GraphBase.unwrap(nc, a.c.m.class));
  }

}
