/*
 * Reports problems with the keys passed to Rails i18n translate calls in Ruby code. For each call
 * of an I18nTranslateCallType it checks, in order, that the call has arguments, that each key
 * reference has a possible key format, that the key resolves, and that each resolved YAML value is
 * non-blank. The last two checks offer an I18nCreatePropertyQuickFix registered on the key
 * argument.
 */
package org.jetbrains.plugins.ruby.i18n.inspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateReference;
import org.jetbrains.plugins.ruby.i18n.inspection.quickfixes.I18nCreatePropertyQuickFix;
import org.jetbrains.plugins.ruby.i18n.namesValidator.I18nKeyNamesValidator;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nKeyInspectionVisitor extends RubyInspectionVisitor {
  public I18nKeyInspectionVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRCall(RCall rCall) {
    final RubyCallType callType = rCall.getCallType();
    if (!(callType instanceof I18nTranslateCallType)) {
      return;
    }

    final List arguments = rCall.getArguments();
    // A translate call with no arguments is reported on the whole call, and none of its keys are
    // checked.
    if (arguments.isEmpty()) {
      registerProblem(rCall, RBundle.message("inspection.rails.i18n.translate.call.wrong.arguments"));
      return;
    }

    final Collection<? extends PsiReference> references = callType.createReferences(rCall, arguments);
    for (PsiReference reference : references) {
      final I18nTranslateReference i18nTranslateReference = (I18nTranslateReference) reference;
      final String text = i18nTranslateReference.getCanonicalText();

      // A non-null view prefix means the key is relative to the view, so the validator is told
      // that a leading period is allowed.
      boolean isPeriodAtBeginning = i18nTranslateReference.getViewPrefix() != null;
      if (!I18nKeyNamesValidator.isPossibleKeyName(text, isPeriodAtBeginning)) {
        registerProblem(i18nTranslateReference.getArgument(), RBundle.message("inspection.rails.i18n.wrong.key.format", text));
        // Malformed keys are not resolved, so each such key gets only the format problem.
        continue;
      }

      final ResolveResult[] resolveResults = i18nTranslateReference.multiResolve(false);

      // An unresolved key gets a fix that creates it; the loop below then does nothing because
      // there are no results.
      if (resolveResults.length == 0) {
        registerProblem(i18nTranslateReference.getArgument(), RBundle.message("inspection.rails.i18n.key.not.found", text),
                        new I18nCreatePropertyQuickFix(RBundle.message("inspection.rails.i18n.create.property")));
      }

      // Each resolved entry with a blank value is reported separately, so a key that is blank in
      // two locale files is reported twice on the same argument.
      for (ResolveResult resolveResult: resolveResults) {
        if (StringUtil.isEmptyOrSpaces(((YAMLKeyValue) resolveResult.getElement()).getValueText())) {
          registerProblem(i18nTranslateReference.getArgument(), RBundle.message("inspection.rails.i18n.empty.value", text),
                          new I18nCreatePropertyQuickFix(RBundle.message("inspection.rails.i18n.create.missing.property")));
        }
      }
    }
  }
}
