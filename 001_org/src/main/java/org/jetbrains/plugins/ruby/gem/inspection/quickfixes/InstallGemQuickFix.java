/*
 * Quick fix that asks for a gem matching a requirement to be installed into the given SDK and
 * added to the module. getName mentions the requirement's URL when it has one. applyFix shows an
 * error dialog and stops when there is no SDK. Otherwise it starts the install and queues display
 * of any errors collected.
 */
package org.jetbrains.plugins.ruby.gem.inspection.quickfixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;

public class InstallGemQuickFix implements LocalQuickFix {
  private final Sdk sdk;
  private final Module module;
  private final GemRequirement requirement;

  /**
   * Unlike in the attach fix, sdk is not marked non-null here, and applyFix checks it before
   * installing.
   */
  public InstallGemQuickFix(Sdk sdk, Module module, GemRequirement requirement) {
    this.sdk = sdk;
    this.module = module;
    this.requirement = requirement;
  }

  @NotNull
  @Override
  public String getName() {
    final String remoteUrl = requirement.getUrl();
    final String requirementName = requirement.getName();
    // With no URL the plain install text is used; otherwise the text also names the source.
    return remoteUrl == null
           ? RBundle.message("gems.inspection.try.to.install", requirementName)
           : RBundle.message("gems.inspection.try.to.install.from", requirementName, remoteUrl);
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("gems.gems");
  }

  @Override
  public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor problemDescriptor) {
    if (this.sdk == null) {
      Messages.showErrorDialog(RBundle.message("gems.gem.installing.failed.no.sdk"), RBundle.message("gems.gem.installing.failed"));
      return;
    }
    // Install failures are collected into this map, keyed by dependency. The map is handed to
    // showInstallErrors in a runnable queued with invokeLater, so the dialog runs on the event
    // thread after this method returns.
    final Map<GemDependency, String> errors = new HashMap<GemDependency, String>();
    GemInstallUtil.installAndAddGemsInBackground(this.sdk, this.module, Collections.singletonList(this.requirement), true, false, errors);
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      @Override
      public void run() {
        GemUiUtil.showInstallErrors(project, errors);
      }
    });
  }
}
