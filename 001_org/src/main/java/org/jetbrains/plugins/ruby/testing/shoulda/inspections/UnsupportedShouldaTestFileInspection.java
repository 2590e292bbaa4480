package org.jetbrains.plugins.ruby.testing.shoulda.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

/**
 * Reports a test file (test_*.rb, *_test.rb) whose test class uses Shoulda's should and context, though the module's
 * Shoulda support isn't loaded (ShouldaUtil.isShouldaTestFile), so its tests are not found as Shoulda tests: once, at
 * the first such call.
 */
public class UnsupportedShouldaTestFileInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.shoulda.unsupported.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "UnsupportedShouldaTestFile";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      private boolean myReported;

      @Override
      public void visitRCall(RCall call) {
        if (myReported || !(ShouldaUtil.isExampleCall(call) || ShouldaUtil.isExampleGroupCall(call))
            || PsiTreeUtil.getParentOfType(call, RClass.class) == null) return;
        if (TestUnitUtil.isFileWithValidTestUnitFileName(call.getContainingFile().getVirtualFile())
            && !ShouldaUtil.isShouldaTestFile(call.getContainingFile().getVirtualFile(), call.getFileSymbolTree())) {
          registerProblem(call, RBundle.message("inspection.shoulda.unsupported.message"));
          myReported = true;
        }
      }
    };
  }
}
