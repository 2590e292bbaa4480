/*
 * Hides the module's outdated-gems notifier when the action runs on a module with Ruby support.
 */
package org.jetbrains.plugins.ruby.gem.module.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;

import org.jetbrains.plugins.ruby.gem.module.OutdatedGemsRequirementsNotifier;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * Hides missing gems panel
 *
 */
public class HideMissingGemsPanelAction extends AnAction {

  public void actionPerformed(AnActionEvent e) {
    Module module = LangDataKeys.MODULE.getData(e.getDataContext());
    // A missing module or one without Ruby support leaves the notifier null, so the action does
    // nothing.
    OutdatedGemsRequirementsNotifier notifier = RModuleUtil.hasRubySupport(module) ? OutdatedGemsRequirementsNotifier.getInstance(module) : null;
    if (notifier != null)
      notifier.hideNotifier();
  }
}
