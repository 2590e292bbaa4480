/*
 * Hands out Swing actions for editing nodes and labels, moving focus to a neighbouring node,
 * selecting edges in four directions and deleting the selection. Each action comes from the
 * delegate with no wrapping, and the class also builds an ActionMap and InputMaps through it.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.rb_2;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DViewActions;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;

public class Graph2DViewActionsImpl extends GraphBase implements Graph2DViewActions {
  private final rb_2 _delegee;
 
    public Graph2DViewActionsImpl( final rb_2 delegee ) {
      super(delegee);
      this._delegee = delegee;
    }
   
  public Action getEditNodeAction(){
    return _delegee.b();
  }
  public Action getFocusLeftNodeAction(){
    return _delegee.c();
  }
  public Action getFocusRightNodeAction(){
    return _delegee.e();
  }
  public Action getFocusTopNodeAction(){
    return _delegee.g();
  }
  public Action getFocusBottomNodeAction(){
    return _delegee.i();
  }
  public Action getSelectLeftEdgeAction(){
    return _delegee.k();
  }
  public Action getSelectRightEdgeAction(){
    return _delegee.m();
  }
  public Action getSelectTopEdgeAction(){
    return _delegee.p();
  }
  public Action getSelectBottomEdgeAction(){
    return _delegee.r();
  }
  public Action getDeleteSelectionAction(){
    return _delegee.t();
  }
  public Action getEditLabelAction(){
    return _delegee.v();
  }
  /**
   * createDefaultInputMap has a no-argument form and a form that passes a caller's ActionMap to
   * the delegate, for example the result of createActionMap.
   */
  public ActionMap createActionMap(){
    return _delegee.x();
  }
  public InputMap createDefaultInputMap(){
    return _delegee.y();
  }
  public InputMap createDefaultInputMap(ActionMap actionMap){
    return _delegee.a(actionMap);
  }
}
