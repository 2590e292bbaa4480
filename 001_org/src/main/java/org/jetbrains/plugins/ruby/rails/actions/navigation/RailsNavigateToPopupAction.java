/*
 * Quick-switch popup listing Rails navigation actions. It holds the children of the group
 * registered as RailsNavigateActions plus the GotoTest action, each looked up by id through
 * ActionManager. The popup is enabled only when the current module has Rails support, and
 * RailsActionsUtil decides its visibility.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.ide.actions.QuickSwitchSchemeAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.ruby.rails.actions.RailsActionsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class RailsNavigateToPopupAction extends QuickSwitchSchemeAction {

	/**
	 * The group's children are added before GotoTest, so the test action appears last in the
	 * popup.
	 */
	protected void fillActions(Project project, DefaultActionGroup defaultActionGroup, DataContext dataContext) {
    addActionGroupChildren("RailsNavigateActions", defaultActionGroup);
    addAction("GotoTest", defaultActionGroup);
  }

  protected boolean isEnabled() {
    return true;
  }

  public void update(AnActionEvent e) {
    super.update(e);
    final Module module = RModuleUtil.getModule(e.getDataContext());
    final boolean visible = module != null && RailsFacetUtil.hasRailsSupport(module);
    final Presentation presentation = e.getPresentation();
    // Combines the module check with the state the superclass already computed, so a state the
    // superclass disabled stays disabled.
    presentation.setEnabled(presentation.isEnabled() && visible);
    RailsActionsUtil.setRailsActionVisibility(e.getDataContext(), e.getPresentation());
  }
  
  private void addAction(String actionId, DefaultActionGroup group) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    group.add(action);
  }

  private void addActionGroupChildren(String actionGroupId, DefaultActionGroup group) {
    // The cast requires the id to resolve to a DefaultActionGroup. getChildren is called with no
    // event.
    DefaultActionGroup actionGroup = (DefaultActionGroup) ActionManager.getInstance().getAction(actionGroupId);
    AnAction[] children = actionGroup.getChildren(null);
    // Each child is copied into the popup group one by one, so the actions appear flat rather than
    // as a nested submenu.
    for (AnAction action : children) {
      group.add(action);
    }
  }

}
