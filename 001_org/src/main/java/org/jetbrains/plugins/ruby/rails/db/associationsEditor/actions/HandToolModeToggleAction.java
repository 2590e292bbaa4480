package org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.view.NavigationMode;
import com.intellij.openapi.graph.view.ViewMode;

import org.jetbrains.plugins.ruby.RBundle;

/** The hand tool: while it is on, dragging moves the view (navigation mode) instead of editing the graph. */
public class HandToolModeToggleAction extends ToggleAction {
  private final GraphBuilder<?, ?> graphBuilder;
  private ViewMode navigationMode;

  public HandToolModeToggleAction(GraphBuilder<?, ?> graphBuilder) {
    super(RBundle.message("model.dependency.hand.tool"));
    this.graphBuilder = graphBuilder;
  }

  public boolean isSelected(AnActionEvent e) {
    return navigationMode != null;
  }

  public void setSelected(AnActionEvent e, boolean state) {
    if (state == isSelected(e)) return;
    if (state) {
      navigationMode = new NavigationMode();
      graphBuilder.getView().removeViewMode(graphBuilder.getEditMode());
      graphBuilder.getView().addViewMode(navigationMode);
    } else {
      graphBuilder.getView().removeViewMode(navigationMode);
      graphBuilder.getView().addViewMode(graphBuilder.getEditMode());
      navigationMode = null;
    }
  }
}
