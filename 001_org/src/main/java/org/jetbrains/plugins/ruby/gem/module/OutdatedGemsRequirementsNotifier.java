/*
 * Shows a yellow warning bar at the top of editors for this module's files while
 * GemRequirementsHolder reports outdated gems or requirements unmet by the module's Ruby SDK, and
 * removes it once neither holds. The bar is refreshed for one file when that file is opened or
 * selected, and for all open files when the holder calls updateEditors after its outdated flag
 * changes. Each editor keeps its bar under a user-data key, so later updates reuse or remove the
 * same panel. The bar's links run registered actions by id, and hideNotifier suppresses the bar
 * until the next updateEditors.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerAdapter;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.LightColors;
import com.intellij.util.messages.MessageBus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;

/**
 * Updates Outdated gems requirements panels in editors
 * if some of gem requirements are out of date with installed gems.
 * <p/>
 * - Panel should be added when file opened if requirements are outdated.
 * - Panel should be added when file selected in editor if requirements are outdated
 * and panel is not added.
 * - Panel should be removed when requirements become up-to-date.
 *
 */
public class OutdatedGemsRequirementsNotifier {
  /**
   * Per-editor slot for the panel; it is set when the panel is attached as a top component and
   * cleared when it is removed.
   */
  private static final Key<OutdatedGemsPanel> OUTDATED_PANEL_KEY = new Key<OutdatedGemsPanel>("OutdatedGemsPanel");

  private final Module module;

  private final GemRequirementsHolder requirementsHolder;
  private final FileEditorManager fileEditorManager;
  /**
   * Set by hideNotifier and cleared by updateEditors, so a hidden bar returns only after the
   * holder's outdated flag flips again.
   */
  private boolean hidden;

  public static OutdatedGemsRequirementsNotifier getInstance(Module module) {
    return ModuleServiceManager.getService(module, OutdatedGemsRequirementsNotifier.class);
  }


  public OutdatedGemsRequirementsNotifier(Module module,
                                          GemRequirementsHolder requirementsHolder,
                                          FileEditorManager fileEditorManager,
                                          MessageBus bus) {
    this.module = module;
    this.requirementsHolder = requirementsHolder;
    this.fileEditorManager = fileEditorManager;

    // Connected with the module as parent, so the subscription ends when the module is disposed.
    bus.connect(module).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerAdapter() {
      @Override
      public void fileOpened(FileEditorManager source, VirtualFile file) {
        if (isNotificationDisabled())
          return;
        boolean outdated = OutdatedGemsRequirementsNotifier.this.requirementsHolder.hasOutdatedGems();
        // Both flags are read fresh for every event; hasUnsatisfiedRequirements scans the SDK gems
        // each time.
        boolean requirementsUnsatisfied = OutdatedGemsRequirementsNotifier.this.requirementsHolder.hasUnsatisfiedRequirements();
        updateFile(file, outdated, requirementsUnsatisfied);
      }

      @Override
      public void selectionChanged(FileEditorManagerEvent event) {
        if (isNotificationDisabled())
          return;
        // The new file may be null, which updateFile ignores.
        VirtualFile file = event.getNewFile();
        boolean outdated = OutdatedGemsRequirementsNotifier.this.requirementsHolder.hasOutdatedGems();
        boolean requirementsUnsatisfied = OutdatedGemsRequirementsNotifier.this.requirementsHolder.hasUnsatisfiedRequirements();
        updateFile(file, outdated, requirementsUnsatisfied);
      }
    });
  }

  private boolean isNotificationDisabled() {
    // True when hideNotifier was called or the global GemNotifierSettings flag is set.
    return hidden || GemNotifierSettings.getInstance().isDisabled;
  }

  public void updateEditors() {
    hidden = false;
    // Deferred with smartInvokeLater so the refresh runs on the event thread once indexing (dumb
    // mode) is over.
    DumbService.getInstance(module.getProject()).smartInvokeLater(new Runnable() {
      @Override
      public void run() {
        updateOpenFiles();
      }
    });
  }

  private void updateOpenFiles() {
    boolean outdated = requirementsHolder.hasOutdatedGems();
    boolean requirementsUnsatisfied = requirementsHolder.hasUnsatisfiedRequirements();
    for (VirtualFile file : fileEditorManager.getOpenFiles()) {
      updateFile(file, outdated, requirementsUnsatisfied);
    }
  }

  private void updateFile(@Nullable VirtualFile file,
                          boolean outdated,
                          boolean requirementsUnsatisfied) {
    if (file == null)
      return;

    // A file can be open in several editors; only those whose data context resolves to this module
    // are changed, so other modules' notifiers leave them alone.
    FileEditor[] editors = fileEditorManager.getEditors(file);
    for (FileEditor editor : editors) {
      final JComponent component = editor.getComponent();
      final DataContext dataContext = DataManager.getInstance().getDataContext(component);
      Module editorModule = LangDataKeys.MODULE.getData(dataContext);
      if (editorModule != module)
        continue;

      OutdatedGemsPanel panel = editor.getUserData(OUTDATED_PANEL_KEY);
      // With notifications off or nothing to report, an attached panel is detached and its slot
      // cleared, so a later update creates a new one.
      if (isNotificationDisabled() || (!outdated && !requirementsUnsatisfied)) {
        if (panel != null) {
          fileEditorManager.removeTopComponent(editor, panel);
          editor.putUserData(OUTDATED_PANEL_KEY, null);
        }
        continue;
      }

      // Otherwise the existing panel is reused, and only the attach link's text switches between
      // attach and attach-and-install.
      if (panel == null)
        panel = createPanel(editor);
      panel.updateOutdatedText(requirementsUnsatisfied);
    }
  }

  private OutdatedGemsPanel createPanel(FileEditor editor) {
    OutdatedGemsPanel panel;
    panel = new OutdatedGemsPanel();
    editor.putUserData(OUTDATED_PANEL_KEY, panel);
    fileEditorManager.addTopComponent(editor, panel);

    return panel;
  }

  /**
   * Sets hidden and refreshes at once, so every open editor of this module loses its panel; only
   * updateEditors clears hidden again.
   */
  public void hideNotifier() {
     hidden = true;
     updateOpenFiles();
  }

  /**
   * Message with the Ruby icon in the centre and three action links on the right, all on a yellow
   * background.
   */
  static class OutdatedGemsPanel extends JPanel {
    private JLabel messageLabel;
    private HyperlinkLabel attachLink;
    private HyperlinkLabel showSettingsLink;
    private HyperlinkLabel hideLink;

    private OutdatedGemsPanel() {
      super(new BorderLayout());

      this.messageLabel = new JLabel(RBundle.message("gems.requirements.outdated"));
      messageLabel.setIcon(RubyIcons.RUBY_ICON);
      setBackground(LightColors.YELLOW);
      add(messageLabel, BorderLayout.CENTER);

      JPanel linksPanel = new JPanel(new FlowLayout());
      linksPanel.setBackground(LightColors.YELLOW);
      this.attachLink = createLink(RBundle.message("gems.requirements.attach"),
        "GemRequirements.Attach");
      this.showSettingsLink = createLink(RBundle.message("gems.requirements.more"),
        "GemRequirements.ShowSettings");
      // The hide link has no text and shows only a cross icon.
      this.hideLink = createLink("", "GemRequirements.Hide");
      hideLink.setIcon(IconLoader.getIcon("/actions/cross.png"));

      linksPanel.add(attachLink);
      linksPanel.add(showSettingsLink);
      linksPanel.add(hideLink);

      add(linksPanel, BorderLayout.EAST);
    }

    public void updateOutdatedText(boolean requirementsUnsatisfied) {
      if (requirementsUnsatisfied) {
        attachLink.setHyperlinkText(RBundle.message("gems.requirements.attach.install"));
      } else {
        attachLink.setHyperlinkText(RBundle.message("gems.requirements.attach"));
      }
    }

    /**
     * The link runs its action only on activation, and the action id is looked up at click time,
     * not when the panel is built.
     */
    private HyperlinkLabel createLink(String title, @NonNls final String actionId) {
      HyperlinkLabel link = new HyperlinkLabel(title, Color.BLUE, LightColors.YELLOW, Color.BLUE);
      link.addHyperlinkListener(new HyperlinkListener() {
        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
          if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            performAction(actionId);
          }
        }
      });
      return link;
    }

    final void performAction(String actionId) {
      final AnAction action = ActionManager.getInstance().getAction(actionId);

      // The data context is taken from the panel, so the action resolves its context from the
      // editor component that hosts the panel.
      final AnActionEvent event =
        new AnActionEvent(null, DataManager.getInstance().getDataContext(this),
          "unknown", action.getTemplatePresentation(),
          ActionManager.getInstance(), 0);

      // Runs update first, then performs the action only if it left itself both enabled and
      // visible.
      action.beforeActionPerformedUpdate(event);
      action.update(event);
      if (event.getPresentation().isEnabled() && event.getPresentation().isVisible()) {
        action.actionPerformed(event);
      }
    }

  }
}
