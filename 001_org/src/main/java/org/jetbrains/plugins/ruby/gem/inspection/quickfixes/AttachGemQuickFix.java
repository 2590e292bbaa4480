/*
 * Quick fix that attaches a gem already present in the SDK to a module, together with the gems it
 * depends on. The constructors only store their arguments; one of them derives the requirement
 * from the gem and an exact-version flag. All the work happens in applyFix, which resolves
 * dependencies against the module's current gems and adds the result in a single call.
 */
package org.jetbrains.plugins.ruby.gem.inspection.quickfixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.GemRequirementsResolver;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.utils.BundleUtil;

/**
 * Adds gem to module
 *
 */
public class AttachGemQuickFix implements LocalQuickFix {
  private final Sdk sdk;
  private final Module module;
  private final GemInfo gemInfo;
  private final GemRequirement requirement;

  /**
   * Builds the requirement from the gem itself, passing exactVersion through to asRequirement.
   */
  public AttachGemQuickFix(@NotNull Sdk sdk, @NotNull Module module, @NotNull GemInfo gemInfo, boolean exactVersion) {
    this(sdk, module, gemInfo, GemRequirement.asRequirement(gemInfo, exactVersion));
  }

  public AttachGemQuickFix(@NotNull Sdk sdk, @NotNull Module module, @NotNull GemInfo gemInfo, @NotNull GemRequirement requirement) {
    this.sdk = sdk;
    this.module = module;
    this.gemInfo = gemInfo;
    this.requirement = requirement;
  }

  @Override
  @NotNull
  public String getName() {
    // The message key depends on BundleUtil.isInRubyMine(), matching the choice made for the
    // inspection's own message.
    return RBundle.message(BundleUtil.isInRubyMine() ? "gems.inspection.attach.gem.ide" : "gems.inspection.attach.gem", gemInfo.getName());
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("gems.gems");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
    // Resolve any additional dependent gems
    GemRequirementsResolver resolver =
      new GemRequirementsResolver(sdk, GemManager.getAllGems(module), Collections.singletonList(gemInfo));
    // The chosen gem goes first, followed by whatever the resolver returns for it given the
    // module's existing gems. The module then gets the gem and its dependencies in one addGems
    // call.
    List<GemInfo> dependentGems = new ArrayList<GemInfo>();
    dependentGems.add(gemInfo);
    dependentGems.addAll(resolver.resolveDependencies());

    GemUtil.addGems(module, dependentGems);
  }
}
