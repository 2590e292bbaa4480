// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.BaseListPopupStep;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;

/**
 * An action that offers the actions its subclass fills in as a popup list; choosing one runs it from the popup.
 * Platform actions this host doesn't have (ids that give null), and those off in the context, are left out.
 */
public abstract class QuickSwitchSchemeAction extends AnAction {
  protected abstract void fillActions(Project project, DefaultActionGroup group, DataContext dataContext);

  protected abstract boolean isEnabled();

  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  public void actionPerformed(AnActionEvent e) {
    final DataContext context = e.getDataContext();
    DefaultActionGroup group = new DefaultActionGroup();
    fillActions(PlatformDataKeys.PROJECT.getData(context), group, context);
    AnAction[] offered = java.util.Arrays.stream(group.getChildren(e)).filter(java.util.Objects::nonNull).filter(action -> {
      AnActionEvent event = new AnActionEvent(null, context, ActionPlaces.ACTION_PLACE_QUICK_LIST_POPUP_ACTION, new Presentation(), ActionManager.getInstance(), 0);
      action.update(event);
      return event.getPresentation().isEnabled() && event.getPresentation().isVisible();
    }).toArray(AnAction[]::new);
    JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<AnAction>(getTemplatePresentation().getText(), offered) {
      public String getTextFor(AnAction action) {
        return action.getTemplatePresentation().getText() != null ? action.getTemplatePresentation().getText() : action.getTemplateText();
      }

      public PopupStep onChosen(AnAction action, boolean finalChoice) {
        action.actionPerformed(new AnActionEvent(null, context, ActionPlaces.ACTION_PLACE_QUICK_LIST_POPUP_ACTION, new Presentation(), ActionManager.getInstance(), 0));
        return FINAL_CHOICE;
      }
    }).show(JBPopupFactory.getInstance().guessBestPopupLocation(context));
  }
}
