/*
 * Defines and registers a call type for helper_name calls whose argument is evaluated to text.
 * Only a symbol or a string literal counts as a valid argument. The implicit-requires provider
 * compares call types against this instance and reads the evaluated arguments to find helper
 * modules.
 */
package org.jetbrains.plugins.ruby.rspec.codeInsight;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public class RSpecCallTypeProvider implements RubyCallTypeProvider {
  /**
   * Callers identify helper_name calls by reference comparison against this instance, so the
   * registered object and the compared object must be the same.
   */
  public static RubyCallType HELPER_NAME_CALL = new RubyCallType("helper_name", true) {
    public boolean isNeedEvaluatedArguments() {
      return true;
    }

    @Nullable
    public String evaluateArgument(@NotNull RPsiElement argument) {
      // Any other argument evaluates to an empty string, which the implicit-requires provider
      // treats as no helper.
      if (!isValidElementForHelperName(argument)) {
        return "";
      }

      return RubyPsiUtil.getElementText(argument);
    }
  };

  public void registerCallTypes(RubyCallTypeRegistry registry) {
    registry.registerCallType(HELPER_NAME_CALL);
  }

  /**
   * Shared by evaluation and by the PSI path of the implicit-requires provider, so both accept the
   * same argument kinds.
   */
  public static boolean isValidElementForHelperName(RPsiElement arg) {
    return arg instanceof RSymbol || arg instanceof RStringLiteral;
  }
}
