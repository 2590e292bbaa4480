/*
 * Flags method calls whose argument count does not fit the callee's parameter range. The shared
 * call-inspection base supplies the callback hooks and the splat and hash index helpers. The
 * list-based processCall removes a trailing &block argument from the count. It then hands the
 * count, the splat index and the hash index to the count-based overload with hasCodeBlock set to
 * false. The count-based overload compares that count with the callee's minimum and maximum and
 * builds the missing or extra message.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.argcount;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.inspections.MethodCallInspectionVisitorBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;

public class RubyArgCountVisitor extends MethodCallInspectionVisitorBase {
  private static final Logger logger = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.inspections.argcount.RubyArgCountVisitor");

  public RubyArgCountVisitor(ProblemsHolder holder) {
    super(holder);
  }

  /**
   * Reports any argument passed to this constructor hook, since the message says the default
   * constructor takes none. Example: two arguments give "extra arguments 2" plus the
   * default-constructor note.
   */
  @Override
  protected void processNewCall(final RPsiElement element, @NotNull final List<RPsiElement> arguments) {
    if (!arguments.isEmpty()) {
      registerProblem(
          element,
          RBundle.message("inspection.argcount.extra.arguments", arguments.size()) +
          ". " + RBundle.message("inspection.argcount.number.of.arguments.for.default.constructor.error")
      );
    }
  }

  @Override
  protected void processCall(@Nullable FileSymbolTree sourceFileTree,
                             @NotNull PsiElement methodCallExpression,
                             Symbol symbol,
                             RPsiElement problemElement,
                             @NotNull final List<RPsiElement> actualArguments) {
    int count = actualArguments.size();
    // a trailing block argument (&block) is not counted as a regular argument
    if (!actualArguments.isEmpty()) {
      // Only the last argument is checked, so for f(a, &b) the count goes from 2 to 1.
      if (actualArguments.get(count - 1) instanceof RArgumentToBlock) {
        count --;
      }
    }
    processCall(sourceFileTree, methodCallExpression, symbol, problemElement,
                count, findArrayToArgIndex(actualArguments), findHashIndex(actualArguments), false);
  }

  /**
   * A maximum of -1 means there is no upper bound. The assertion allows it, and the extra-argument
   * branch is skipped when the maximum is below 0.
   */
  @Override
  protected void processCall(@Nullable FileSymbolTree sourceFileTree,
                             @NotNull PsiElement methodCallExpression,
                             final Symbol symbol,
                             RPsiElement problemElement,
                             int realArgumentsCount,
                             int arrayToArgIndex,
                             int hashIndex,
                             boolean hasCodeBlock) {
    // Symbols that are not callable are ignored, since they carry no parameter counts.
    if (symbol instanceof CallableSymbol) {
      final CallableSymbol callableSymbol = (CallableSymbol)symbol;
      final int minNumberOfParameters = callableSymbol.getMinParameterCount(sourceFileTree);
      final int maxNumberOfParameters = callableSymbol.getMaxParameterCount(sourceFileTree);

      // A code block is subtracted only when the callee declares a block parameter. Otherwise the
      // count stays as it is.
      if (hasCodeBlock) {
        if (callableSymbol.hasCodeBlockArgument(sourceFileTree)) {
          realArgumentsCount--;
        }
      }

      logger.assertTrue((maxNumberOfParameters == -1 || minNumberOfParameters <= maxNumberOfParameters),
                        "Wrong number of arguments found!");


      // The count is only reported as missing when arrayToArgIndex is -1, which is the no-splat
      // case. A splat may supply any number of values. Example: def f(a, b); call f(1) gives
      // missing 1, "required 2".
      if (realArgumentsCount < minNumberOfParameters && arrayToArgIndex == -1) {
        final int missingCount = minNumberOfParameters - realArgumentsCount;
        final StringBuilder sb = new StringBuilder();
        String args = callableSymbol.getArgsPresentation(sourceFileTree);

        sb.append(RBundle.message("inspection.argcount.missing.arguments", missingCount));

        // When min differs from max, the message says "at least". Example: def f(a, b=1) has min 1
        // and max 2, so f() reports missing 1, required at least 1.
        if (minNumberOfParameters != maxNumberOfParameters) {
          sb.append(". ").append(RBundle.message("inspection.argcount.required.at.least", minNumberOfParameters));
        } else {
          sb.append(". ").append(RBundle.message("inspection.argcount.required", maxNumberOfParameters));
        }

        // A callee with no required parameters gets no parameter list in the message. A null
        // presentation is also left out.
        if (minNumberOfParameters > 0 && args != null) {
          sb.append(": ").append(args);
        }

        registerProblem(problemElement, sb.toString());
      }
      else if (realArgumentsCount > maxNumberOfParameters && maxNumberOfParameters >= 0) {
        // No report when the splat sits exactly at the maximum index. Example: max 2 and f(1, 2,
        // *rest) gives a count of 3 with splat index 2, so it passes.
        if (arrayToArgIndex == maxNumberOfParameters) {
          return;
        }

        // hashIndex + 1 counts the arguments before the hash plus the hash itself. If that count
        // fits the range, the call passes. Example: min 1, max 2, hash at index 1 gives 2, so it
        // passes.
        if (hashIndex != -1 && minNumberOfParameters <= hashIndex + 1 && hashIndex + 1 <= maxNumberOfParameters) {
          return;
        }

        // Example: def f(a) and f(1, 2, 3) give extra 3 - 1 = 2, "required 1".
        final int extraCount = realArgumentsCount - maxNumberOfParameters;

        final String args = callableSymbol.getArgsPresentation(sourceFileTree);
        final StringBuilder sb = new StringBuilder();
        sb.append(RBundle.message("inspection.argcount.extra.arguments", extraCount));
        if (minNumberOfParameters != maxNumberOfParameters) {
          sb.append(". ").append(RBundle.message("inspection.argcount.required.max", maxNumberOfParameters));
        } else {
          sb.append(". ").append(RBundle.message("inspection.argcount.required", maxNumberOfParameters));
        }

        // The parameter list is appended only when the callee takes at least one parameter.
        if (maxNumberOfParameters > 0 && args != null) {
          sb.append(": ").append(args);
        }

        registerProblem(problemElement, sb.toString());
      }
    }
  }

}
