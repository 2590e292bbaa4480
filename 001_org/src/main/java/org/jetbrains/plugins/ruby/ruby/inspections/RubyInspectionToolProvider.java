/*
 * Supplies the inspection framework with the Ruby plugin's inspection classes. The framework
 * instantiates each listed class and runs it as its own inspection, so this array decides which
 * inspections exist at all. The list covers several kinds of check: resolve, types, scopes,
 * argument counts, constants, dead code, code style, gems, unused locals, test files and i18n
 * keys. Order in the array carries no logic here.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.InspectionToolProvider;

import org.jetbrains.plugins.ruby.gem.inspection.GemInspection;
import org.jetbrains.plugins.ruby.i18n.inspection.I18nKeyInspection;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.ParamDefResolveInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.argcount.RubyArgCountInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.codeStyle.RubyCodeStyleInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.constAssignment.RubyConstAlreadyInitializedInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.constAssignment.RubyConstReAssignmentInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.constAssignment.RubyDynamicConstAssignmentInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.contants.RubyConstantInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.deadcode.RubyDeadCodeInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.ducktype.RubyDuckTypeInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.errorhash.RubyWrongHashInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.jumpError.RubyJumpErrorInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.parentheses.RubyParenthesesInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.resolve.RubyResolveInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.scopes.RubyScopesInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals.RubyUnusedLocalVariableInspection;
import org.jetbrains.plugins.ruby.testing.shoulda.inspections.UnsupportedShouldaTestFileInspection;

/**
 * Its only job is to list the inspection classes; it holds no state.
 */
public class RubyInspectionToolProvider implements InspectionToolProvider {

  @Override
  public Class[] getInspectionClasses() {
    // A new array is built on every call, so callers cannot change a shared list. Adding an
    // inspection means adding its class here. A class left out of this array is never registered
    // by this provider.
    return new Class[]{
      RubyResolveInspection.class,
      RubyDuckTypeInspection.class,
      RubyScopesInspection.class,
      RubyArgCountInspection.class,
      RubyWrongHashInspection.class,
      RubyDeadCodeInspection.class,
      RubyDynamicConstAssignmentInspection.class,
      RubyConstReAssignmentInspection.class,
      RubyConstAlreadyInitializedInspection.class,
      ParamDefResolveInspection.class,
      RubyParenthesesInspection.class,
      RubyJumpErrorInspection.class,
      RubyConstantInspection.class,
      RubyCodeStyleInspection.class,
      GemInspection.class,
      RubyUnusedLocalVariableInspection.class,
      UnsupportedShouldaTestFileInspection.class,
      I18nKeyInspection.class
    };
  }
}
