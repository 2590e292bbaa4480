package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

import org.jetbrains.plugins.ruby.rails.actions.RailsActionsUtil;

/**
 * A Rails navigation action: shown for modules with Rails support, enabled where it can navigate.
 * Run from the Rails navigation popup it is told so (isPopup).
 */
public abstract class RailsNavigationAction extends AnAction {
  public abstract void execute(DataContext context, boolean isPopup);

  public abstract boolean isEnabled(DataContext context, boolean isPopup);

  public void update(AnActionEvent e) {
    RailsActionsUtil.setRailsActionVisibility(e.getDataContext(), e.getPresentation());
    e.getPresentation().setEnabled(isEnabled(e.getDataContext(), isPopup(e)));
  }

  public void actionPerformed(AnActionEvent e) {
    execute(e.getDataContext(), isPopup(e));
  }

  private static boolean isPopup(AnActionEvent e) {
    return ActionPlaces.ACTION_PLACE_QUICK_LIST_POPUP_ACTION.equals(e.getPlace());
  }
}
