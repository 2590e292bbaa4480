/*
 * Checks Ruby naming conventions as the PSI tree is walked and reports names that break them.
 * Locals and parameters, instance and class variable declarations, and method names must match a
 * lowercase pattern. Constant declarations must match an uppercase pattern. Each check picks the
 * Unicode form of its TextUtil pattern when the element's language level is RUBY19, and the plain
 * form otherwise. Lowercase violations come with a rename quick fix to
 * NamingConventions.toUnderscoreCase of the name. Constant violations come with no fix.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.codeStyle;

import com.intellij.codeInsight.daemon.impl.quickfix.RenameElementFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;

import java.util.regex.Pattern;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RubyCodeStyleVisitor extends RubyInspectionVisitor {
  public RubyCodeStyleVisitor(ProblemsHolder holder) {
    super(holder);
  }

  /**
   * Checks local variable and parameter names
   * @param element RIdentifier element
   */
  @Override
  public void visitRIdentifier(final RIdentifier element) {
    // The pattern is chosen per element, so files at different language levels each get their own
    // variant.
    final Pattern pattern = (element.getLanguageLevel() == LanguageLevel.RUBY19 ? TextUtil.IDENTIFIER_LOWERCASE_PATTERN_UNICODE : TextUtil.IDENTIFIER_LOWERCASE_PATTERN); 

    // Other identifier uses, such as method calls, are not checked; only declared parameters and
    // local variables are.
    if ((element.isParameterDeclaration() || element.isLocalVariable()) && (!pattern.matcher(element.getName()).matches())) {
      registerProblem(
          element,
          RBundle.message("inspection.code.style.identifier.name.should.be.lowercase"),
          ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
          new RenameElementFix(element, NamingConventions.toUnderscoreCase(element.getName()))
      );
    }
  }

  /**
   * Checks constant definitions
   * @param element RConstant
   */
  @Override
  public void visitRConstant(final RConstant element) {
    // Only declarations are checked, so a bad name is reported once at its definition, not at
    // every use.
    final Pattern pattern = (element.getLanguageLevel() == LanguageLevel.RUBY19 ? TextUtil.CONST_UPPERCASE_PATTERN_UNICODE : TextUtil.CONST_UPPERCASE_PATTERN);
    if (element.isDeclaration()) {
      if (!pattern.matcher(element.getName()).matches()) {
        registerProblem(
            element,
            RBundle.message("inspection.code.style.constant.name.should.be.uppercase")
        );
      }
    }
  }

  /**
   * Checks instance variable definitions
   * @param element RInstanceVariable
   */
  @Override
  public void visitRInstanceVariable(final RInstanceVariable element) {
    checkFieldName(element);
  }

  /**
   * Checks class variable definitions
   * @param element RClassVariable
   */
  @Override
  public void visitRClassVariable(final RClassVariable element) {
    checkFieldName(element);
  }

  /**
   * Shared by instance and class variables. Only declaring occurrences, as judged by
   * RubyPsiUtil.isDeclaration, are reported, and the fix renames the field everywhere.
   */
  private void checkFieldName(final RField field) {
    final Pattern pattern = (field.getLanguageLevel() == LanguageLevel.RUBY19 ? TextUtil.IDENTIFIER_LOWERCASE_PATTERN_UNICODE : TextUtil.IDENTIFIER_LOWERCASE_PATTERN);
    if (RubyPsiUtil.isDeclaration(field)) {
      if (!pattern.matcher(field.getName()).matches()) {
        registerProblem(field,
            RBundle.message("inspection.code.style.field.name.should.be.lowercase"),
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
            new RenameElementFix(field, NamingConventions.toUnderscoreCase(field.getName()))
        );
      }
    }
  }

  @Override
  public void visitRFName(final RFName fName) {
    final RName element = RNameNavigator.getRName(fName);
    // An fName with no enclosing RName is skipped.
    if (element == null) {
      return;
    }

    final String name = fName.getName();
    final RContainer container = element.getParentContainer();

    // Two patterns are needed. The general identifier pattern decides whether the name is checked
    // at all, and the lowercase pattern decides whether it passes.
    final Pattern identifierPattern = (fName.getLanguageLevel() == LanguageLevel.RUBY19 ? TextUtil.IDENTIFIER_PATTERN_UNICODE : TextUtil.IDENTIFIER_PATTERN);
    final Pattern lowercaseIdentifierPattern = (fName.getLanguageLevel() == LanguageLevel.RUBY19 ? TextUtil.IDENTIFIER_LOWERCASE_PATTERN_UNICODE : TextUtil.IDENTIFIER_LOWERCASE_PATTERN);

    // A name is checked only when its container is a method and it matches the general identifier
    // pattern. Names that fail that pattern are never reported.
    if (container instanceof RMethod && identifierPattern.matcher(name).matches()) {
      if (lowercaseIdentifierPattern.matcher(name).matches()) {
        return;
      }

      RMethod method = (RMethod)container;
      // Methods that have super methods are not reported, since their name has to match the
      // overridden one. The fix renames the RMethod itself, not just the fName token.
      if (RubyOverrideImplementUtil.getSuperMethods(method).isEmpty()) {
        registerProblem(fName,
          RBundle.message("inspection.code.style.method.name.should.be.lowercase"),
          ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
          new RenameElementFix(method, NamingConventions.toUnderscoreCase(method.getName()))
        );
      }
    }
  }

}
