/*
 * Shows a searchable popup of rake task actions and runs the one the user picks.
 * gotoActionPerformed builds a RakeTasksPopupModel for the project and the focused component, and
 * refreshes the rake task group through it. It then opens a ChooseByNamePopup pre-filled with the
 * search text saved from the previous use. On a choice, the entered text is saved and the action
 * is run later on the event queue, after being updated against a fresh event built from the
 * component's data context. It runs only if that update leaves it enabled and visible; otherwise
 * an error dialog names a missing task SDK or gives a generic reason.
 */
package org.jetbrains.plugins.ruby.rake.actions;

import com.intellij.ide.DataManager;
import com.intellij.ide.actions.GotoActionBase;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.ide.util.gotoByName.ChooseByNamePopupComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.awt.Component;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.RakeAction;
import org.jetbrains.plugins.ruby.rake.RakeIcons;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class RakeTasksPopupAction extends GotoActionBase implements DumbAware {
  /**
   * Application-level key, since PropertiesComponent.getInstance() is called without a project, so
   * the last search text is shared across projects.
   */
  private static final String SEARCH_MASK_PROPERTY = "rake.run.task.popup.search.mask";

  public static final DataKey<Boolean> USE_DEFAULT_TASK_PARAMS = DataKey.create("USE_DEFAULT_TASK_PARAMS");

  public RakeTasksPopupAction() {
    Presentation presentation = getTemplatePresentation();
    presentation.setIcon(RakeIcons.RAKE_RUN_CONFIGURATION);
  }

  public void gotoActionPerformed(final AnActionEvent e) {
    final Project project = e.getData(PlatformDataKeys.PROJECT);
    final Component component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    // Without a project or a context component there is nothing to build the model or data context
    // from, so the action silently does nothing.
    if (project == null || component == null) return;

    final RakeTasksPopupModel model = new RakeTasksPopupModel(project, component);
    // The task group is refreshed with a component-based event before the popup asks the model for
    // names.
    model.updateBeforeShow(createActionEvent(e, component));

    final PropertiesComponent propertiesComponent = PropertiesComponent.getInstance();
    final ChooseByNamePopup popup =
      ChooseByNamePopup
        .createPopup(project, model, getPsiContext(e), propertiesComponent.getValue(SEARCH_MASK_PROPERTY));
    popup.invoke(new ChooseByNamePopupComponent.Callback() {
      public void onClose() {
        // myInAction is the GotoActionBase marker of the running goto action; it is cleared only
        // while it still names this class, so another action's marker is left alone.
        if (RakeTasksPopupAction.class.equals(myInAction)) {
          myInAction = null;
        }
      }

      public void elementChosen(Object element) {
        final AnAction action = (AnAction)element;
        if (action != null) {
          propertiesComponent.setValue(SEARCH_MASK_PROPERTY, popup.getEnteredText());
          // Execution is deferred with NON_MODAL modality, so it runs only once no modal dialog is
          // showing.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              // A new event with its own blank Presentation is built, so the enabled and visible
              // flags checked below come only from this update call.
              final AnActionEvent event = createActionEvent(e, component);
              action.beforeActionPerformedUpdate(event);
              action.update(event);              
              if (event.getPresentation().isEnabled() && event.getPresentation().isVisible()) {
                action.actionPerformed(event);
              } else {
                // The task SDK of the context's module is checked to tell a missing SDK apart from
                // any other reason the task is disabled or hidden.
                if (RakeAction.getTaskSdk(RModuleUtil.getModule(event.getDataContext())) == null) {
                  Messages.showErrorDialog(
                      RBundle.message("rake.popup.execute.task.error.sdk.not.set"), 
                      RBundle.message("rake.popup.execute.task.error.title"));
                } else {
                  Messages.showErrorDialog(
                      RBundle.message("rake.popup.execute.task.error.unknown"),
                      RBundle.message("rake.popup.execute.task.error.title"));
                }
              }
            }
          }, ModalityState.NON_MODAL);
        }
      }
    }, ModalityState.current(), false);
  }

  /**
   * Keeps the input event, place and modifiers of the triggering event but takes its data from the
   * component and starts with an empty Presentation.
   */
  private AnActionEvent createActionEvent(final AnActionEvent e, final Component component) {
    final DataContext context = getComponentDataContext(e, component);
    return new AnActionEvent(
        e.getInputEvent(), 
        context, 
        e.getPlace(), 
        new Presentation(), 
        ActionManager.getInstance(), 
        e.getModifiers());        
  }

  /**
   * The event argument is ignored; the data context comes from the component alone.
   */
  private DataContext getComponentDataContext(final AnActionEvent e, final Component component) {
    return DataManager.getInstance().getDataContext(component);
  }  
}
