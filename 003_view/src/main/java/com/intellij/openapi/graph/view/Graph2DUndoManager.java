/*
 * Declares an undo/redo manager for a 2D graph that takes graph events and realizer backup
 * requests, accepts pushed commands under a settable maximum undo depth, and exposes undo and redo
 * both as methods and as Swing Actions. Registered UndoListener instances are told of each added
 * command.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Command;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.base.GraphListener;
import com.intellij.openapi.graph.base.NodeCursor;

import javax.swing.Action;

public interface Graph2DUndoManager extends GraphListener, Graph2D.BackupRealizersHandler
{
  public void setExchangeRealizersOnBackup( boolean exchangeRealizersOnBackup );

  /**
   * Overload with no parameter that returns a boolean, unlike the void setter above.
   */
  public boolean setExchangeRealizersOnBackup();

  public boolean canUndo();

  public boolean canRedo();

  public void push( Command command );

  public void setMaximumUndoDepth( int depth );

  public void resetQueue();

  public int getMaximumUndoDepth();

  public void undo();

  public void redo();

  public Object getActiveToken();

  public boolean isActiveToken( Object token );

  public boolean isActive();

  public void onGraphEvent( GraphEvent e );

  public Action getUndoAction();

  public Action getRedoAction();

  public void addUndoListener( Graph2DUndoManager.UndoListener ul );

  public void removeUndoListener( Graph2DUndoManager.UndoListener ul );

  public void setViewContainer( ViewContainer vc );

  public ViewContainer getViewContainer();

  /**
   * Node and edge overloads are chosen by the cursor type passed.
   */
  public void backupRealizers( Graph2D graph, NodeCursor nodes );

  public void backupRealizers( Graph2D graph, EdgeCursor edges );

  /**
   * Callback registered through addUndoListener.
   */
  public static interface UndoListener
  {
    public void commandAdded( Command command );
  }
}
