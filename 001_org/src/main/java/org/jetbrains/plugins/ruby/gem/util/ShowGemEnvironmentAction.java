/*
 * Adds an action that shows the output of 'gem environment' for the current module's Ruby SDK,
 * followed by a block describing the SDK, its load path and its gem roots. update enables the
 * action only when the module has a Ruby SDK registered with GemManager, and actionPerformed
 * asserts that the module and SDK are present. The SDK block is built before the command runs in a
 * background task, and the dialog is shown on the UI thread through invokeLater.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.rvm.RVMSupportUtil;

/**
 * Shows the reformatted output of 'gem environment'.
 * Also it prints additional information about SDK and gems roots accepted by manager.
 */
public class ShowGemEnvironmentAction extends AnAction implements DumbAware {
  public void update(final AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    final Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;
    e.getPresentation().setEnabled(sdk != null && GemManager.getInstance().isRegistered(sdk));
  }

  public void actionPerformed(final AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    assert module != null;
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    assert sdk != null;

    // Collected before the task starts and appended to the command output later.
    final String rubyMineEnvironmentInfo = buildEnvironmentInfo(sdk);

    final Project project = module.getProject();
    final Task gemEnvironment = new Task.Backgroundable(project, "Running 'gem environment' command...") {
      public void run(@NotNull final ProgressIndicator indicator) {
        final String s = GemRunner.environment(project, sdk, null);
        // Drops the heading line, with or without a carriage return, then flattens list markers;
        // e.g. '    - /usr/gems' becomes '  /usr/gems' and '  - ruby' becomes 'ruby'.
        String information = s != null ? s.replaceAll("RubyGems Environment:(\r)?\n", "") : null;
        information = information != null ? information.replace("    - ", "  ") : null;
        information = information != null ? information.replace("  - ", "") : null;
        // A null result from GemRunner stays null through each step and selects the error dialog
        // below.
        final String output = information != null ? information + rubyMineEnvironmentInfo : null;

        // Dialogs must be shown on the UI thread, so the result is handed over from the background
        // task with invokeLater.
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          public void run() {
            if (output != null) {
              Messages.showInfoMessage(project, output, "RubyGems Environment");
            }
            else {
              Messages.showErrorDialog("Error running 'gem environment'", "RubyGems Environment");
            }
          }
        });
      }
    };
    ProgressManager.getInstance().run(gemEnvironment);
  }

  private String buildEnvironmentInfo(final Sdk sdk) {
    final StringBuilder builder = new StringBuilder();
    builder.append('\n');
    builder.append("----------------------");
    builder.append('\n');
    final String sdkPath = sdk.getHomePath();

    builder.append("RubyMine SDK Environment:").append('\n');
    builder.append("Sdk: ").append(sdk.getName()).append('\n');
    builder.append("Sdk Version: ").append(sdk.getVersionString()).append('\n');
    builder.append("Ruby Interpreter: ").append(sdkPath).append('\n');
    builder.append("RVM Sdk: ");

    // RVM interpreters also show the display name of their gemset.
    if (RVMSupportUtil.isRVMInterpreter(sdkPath)) {
      builder.append("yes, gemset:").append(RVMSupportUtil.getGemsetPresentableName(sdk)).append('\n');
    }
    else {
      builder.append("no").append('\n');
    }

    builder.append("Sdk Language Level: ").append(LanguageLevelUtil.getEffectiveLanguageLevel(sdk).getShortName()).append('\n');
    builder.append("Sdk Load Path:").append('\n');
    final VirtualFile[] sdkRoots = RubySdkUtil.getSdkRoots(sdk);
    // An empty list prints <empty>, so the section never appears blank.
    if (sdkRoots.length == 0) {
      builder.append("<empty>").append('\n');
    }
    else {
      for (final VirtualFile sdkRoot : sdkRoots) {
        builder.append("     ").append(sdkRoot.getPath()).append('\n');
      }
    }

    builder.append("Sdk Gem paths: ").append('\n');
    final Collection<String> rootUrls = GemManager.getInstance().getGemRootUrlsForSDK(sdk);
    if (rootUrls.size() == 0) {
      builder.append("<empty>").append('\n');
    }
    else {
      for (final String rootUrl : rootUrls) {
        builder.append("     ").append(rootUrl).append('\n');
      }
    }
    return builder.toString();
  }
}
