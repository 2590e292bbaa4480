/*
 * Reports problems on Ruby identifiers as the inspection visitor walks them, using scope and usage
 * analysis to decide which case applies. A parameter declaration is compared with a same-named
 * variable declared for its access scope: a match is reported as shadowing, but only for non-block
 * parameters. A block-local variable with no such match is reported as redundant. Separately, any
 * local variable that resolves to no scope variable is reported as uninitialized.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.scopes;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.BlockCallLocalVariableAccess;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubyScopesVisitor extends RubyInspectionVisitor {

  public RubyScopesVisitor(@NotNull final ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRIdentifier(RIdentifier identifier) {
    // Identifiers inside expression code fragments are skipped entirely, so neither the parameter
    // check nor the local-variable check runs there.
    if (identifier.getContainingFile() instanceof RubyExpressionCodeFragment) {
      return;
    }
    if (identifier.isParameterDeclaration()) {
      // With no scope there is nothing to compare the parameter against; the return also skips the
      // local-variable check below.
      Scope scope = ScopeUtil.findScopeHolder(identifier).getScope();
      if (scope == null) {
        return;
      }

      Access access = UsageAnalyzer.createUsageAccess(identifier);

      if (access instanceof ParameterAccess) {
        // Block-call local variables are one kind of parameter access; for them a found outer
        // variable only ends the scan silently, and finding none yields the redundant-variable
        // report.
        boolean isBlockParameters = access instanceof BlockCallLocalVariableAccess;
        boolean stopScan = false;
        // Null here means no variable of this name is declared for the access's scope, so neither
        // shadowing report can fire.
        ScopeVariable outerScopeVariable = scope.getDeclaredVariable(((ParameterAccess)access).getScope(), identifier.getName());
        if (outerScopeVariable != null) {

          // An outer method parameter matches only if this identifier lies inside that parameter's
          // scope (inclusive, since strict is false); any other variable type matches at once.
          if (outerScopeVariable.getType() == Type.METHOD_PARAMETER) {
            for (RPsiElement declaration : outerScopeVariable.getDeclarations()) {
              if (declaration instanceof RIdentifier && UsageAnalyzer.isParameter(declaration)) {
                PsiElement outerParameterScope = UsageAnalyzer.getParameterScope(declaration);
                if (PsiTreeUtil.isAncestor(outerParameterScope, identifier, false)) {
                  if (!isBlockParameters) {
                    registerProblem(identifier, RBundle.message("inspection.scopes.parameter.shadows.outer"));
                  }
                  // Only marks that a match was found; the loop still visits the remaining
                  // declarations.
                  stopScan = true;
                }
              }
            }
          }
          else {
            if (!isBlockParameters) {
              registerProblem(identifier, RBundle.message("inspection.scopes.parameter.shadows.outer"));
            }
            stopScan = true;
          }
        }
        // Reached for block-local variables when no enclosing declaration of the same name was
        // matched.
        if (isBlockParameters && !stopScan) {
          registerProblem(identifier, RBundle.message("inspection.scopes.redundant.block.local.variable"));
        }
      }
    }
    // Runs independently of the parameter branch above, so one identifier can receive reports from
    // both.
    if (identifier.isLocalVariable()) {
      ScopeVariable scopeVariable = identifier.getScopeVariable();

      if (scopeVariable == null) {
        registerProblem(identifier, RBundle.message("inspection.scopes.uninitialized.local.variable"));
      }
    }
  }
}
