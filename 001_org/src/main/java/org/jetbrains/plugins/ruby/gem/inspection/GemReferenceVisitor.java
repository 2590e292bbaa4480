/*
 * Inspects Ruby code for references to gems the module cannot use, and reports each one with a
 * quick fix matched to its cause. Calls and double-quoted string literals go through
 * checkGemReference. It takes the first GemReference on the element and reports it only when it
 * does not resolve. Assignments to RAILS_GEM_VERSION in modules with Rails support are checked
 * directly against the module's gems. Both paths end in registerGemProblem, which picks the
 * message, the highlight type and the fix.
 */
package org.jetbrains.plugins.ruby.gem.inspection;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemReference;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.detector.RubyGemDetector;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.AttachGemQuickFix;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.InstallGemQuickFix;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.RemoveRequirementQuickFix;
import org.jetbrains.plugins.ruby.gem.module.DisabledGemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.BundleUtil;

/**
 * Reports unknown gem references and
 *   - plugged gems that are not attached to the proper module
 *   - requirements that cannot be satisfied
 *
 */
public class GemReferenceVisitor extends RubyInspectionVisitor {
  public GemReferenceVisitor(ProblemsHolder holder) {
    super(holder);
  }

  @Override
  protected void registerProblem(PsiElement element, String message) {
    // Problems reported with only a message are shown like unknown symbols. Calls that pass a
    // highlight type or a quick fix use the inherited overloads instead.
    super.registerProblem(element, message, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
  }

  @Override
  public void visitRCall(RCall rGemCall) {
    // Calls have no substitution flag of their own, so only the reference's own dynamic check can
    // skip them.
    checkGemReference(rGemCall, false);
  }

  @Override
  public void visitRDStringLiteral(RStringLiteral rStringLiteral) {
    // A literal with expression substitutions has no fixed text, so its gem reference is skipped
    // rather than reported.
    checkGemReference(rStringLiteral, rStringLiteral.hasExpressionSubstitutions());
  }

  @Override
  public void visitRConstant(RConstant rConstant) {
    ProgressManager.checkCanceled();
    // Only the RAILS_GEM_VERSION constant is checked, and only where it is the left side of an
    // assignment.
    if (!"RAILS_GEM_VERSION".equals(rConstant.getText())) return;
    RAssignmentExpression parent = RAssignmentExpressionNavigator.getAssignmentByLeftPart(rConstant);
    if (parent == null) return;

    RPsiElement value = parent.getValue();
    // Only a string literal value gives a requirement string. For RAILS_GEM_VERSION = '2.3.5' the
    // quoting is removed, giving 2.3.5, and a dependency on the rails gem with that string is
    // built.
    String requirementString = value instanceof RStringLiteral ? TextUtil.removeQuoting(value.getText()) : null;
    GemRequirement requirement = GemRequirement.asRequirement(requirementString != null ? GemDependency.create("rails", requirementString) : null);
    if (requirement == null) return;
    Module module = ModuleUtil.findModuleForPsiElement(rConstant);
    // Nothing is reported outside a module or in a module without Rails support. The whole
    // assignment is marked, not just the constant.
    if (module != null && RailsFacetUtil.hasRailsSupport(module)) {
      if (GemSearchUtil.findGem(GemManager.getAllGems(module), requirement) == null) {
        registerGemProblem(parent, "rails", requirement);
      }
    }
  }

  private void checkGemReference(PsiElement rGemCallExpression, boolean hasSubstitutions) {
    GemReference gemReference = findGemReference(rGemCallExpression);

    if (gemReference != null) {
      // Text that is built at run time cannot be matched to a gem, so such references are never
      // reported.
      if (hasSubstitutions || gemReference.hasDynamicSubstitutions()) return;
      if (gemReference.resolve() == null) {
        registerGemProblem(rGemCallExpression, gemReference.getGemName(), gemReference.getRequirement());
      }
    }
  }

  /**
   * Checks run in a fixed order and the first match wins. A requirement disabled for the module is
   * silent, and one the SDK does not support is highlighted like an unused symbol. One that can
   * never be satisfied offers removing it, and a matching gem already in the SDK offers attaching
   * it. Otherwise installing is offered, or with no SDK only a message is shown.
   */
  private void registerGemProblem(PsiElement element, String gemName, GemRequirement requirement) {
    Module module = ModuleUtil.findModuleForPsiElement(element);
    Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;

    if (module != null && DisabledGemRequirementsHolder.getInstance(module.getProject()).isDisabled(module, requirement)) {
      return;
    }

    if (sdk != null && !RubyGemDetector.isGemSupportedBySdk(requirement.getName(), requirement, sdk)) {
      registerProblem(element, StringUtil.capitalize(RBundle.message("gems.inspection.gem.not.supported.by.sdk",
                                                          gemName, sdk.getName())), ProblemHighlightType.LIKE_UNUSED_SYMBOL);
    } else if (!requirement.canBeSatisfied()) {
      registerProblem(element, StringUtil.capitalize(RBundle.message("gems.inspection.requirement.not.satisfiable", gemName)),
                      new RemoveRequirementQuickFix());
    } else {
      GemInfo localGem = GemSearchUtil.findGem(GemManager.getInstance().getAllGems(sdk), requirement);
      if (localGem != null) {
        // A local gem is expected here only when both module and SDK exist, since the attach fix
        // is built from both.
        assert module != null && sdk != null;
        registerProblem(element, StringUtil.capitalize(RBundle.message(BundleUtil.isInRubyMine() ?
                                                            "gems.inspection.gem.not.attached.ide" : "gems.inspection.gem.not.attached",
                                                            gemName)),
                        new AttachGemQuickFix(sdk, module, localGem, requirement));
      } else {
        if (sdk != null) {
          // The message depends on whether a gem of this name is found in the SDK at all, or only
          // no version meeting the requirement.
          boolean gemIsMissing = GemSearchUtil.findGem(sdk, gemName) == null;
          String messageKey = gemIsMissing ? "gems.inspection.gem.not.available"
                                           : "gems.inspection.gem.with.requirements.not.available";
          registerProblem(element,
                          StringUtil.capitalize(RBundle.message(messageKey, gemName, sdk.getName())),
                          new InstallGemQuickFix(sdk, module, requirement));
        } else {
          registerProblem(element, StringUtil.capitalize(RBundle.message("gems.inspection.gem.no.sdk", gemName)));
        }
      }
    }
  }

  @Nullable
  private static GemReference findGemReference(PsiElement element) {
    // Returns the first GemReference among the element's references, or null when none is one. The
    // cancellation check lets an aborted inspection stop between elements.
    ProgressManager.checkCanceled();
    for (PsiReference reference : element.getReferences()) {
      if (reference instanceof GemReference) {
        return (GemReference)reference;
      }
    }
    return null;
  }
}
