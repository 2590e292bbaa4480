/*
 * Reports Ruby jump statements that appear where they have no target. A `return` is flagged when
 * its nearest container is a class body, a `class << obj` body or a module body. `break`, `next`
 * and `redo` are flagged when no enclosing loop is found, and `retry` when no retry context is
 * found. Each visit method works on its own statement, shares no state with the others and
 * registers at most one problem.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.jumpError;

import com.intellij.codeInspection.ProblemsHolder;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRedoStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyJumpErrorVisitor extends RubyInspectionVisitor {
  public RubyJumpErrorVisitor(ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRReturnStatement(final RReturnStatement statement) {
    // Only the nearest container is checked, so a `return` inside a method defined within a class
    // resolves to the method and is not reported.
    final RContainer container = statement.getParentContainer();
    // Any other container kind, such as a method or the file level, is accepted without a report.
    if (container instanceof RClass || container instanceof RClassObject || container instanceof RModule) {
      registerProblem(statement, RBundle.message("inspection.jump.error.return.inside.class.or.module"));
    }
  }

  @Override
  public void visitRBreakStatement(final RBreakStatement statement) {
    // The lookup of the enclosing loop is done by the statement itself; a null result is the only
    // condition reported here.
    if (statement.getLoop() == null) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.loop.for.break"));
    }
  }

  @Override
  public void visitRNextStatement(final RNextStatement statement) {
    if (statement.getLoop() == null) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.loop.for.next"));
    }
  }

  @Override
  public void visitRRedoStatement(final RRedoStatement statement) {
    if (statement.getLoop() == null) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.loop.for.redo"));
    }
  }

  @Override
  public void visitRRetryStatement(final RRetryStatement statement) {
    // `retry` uses its own context lookup rather than the loop lookup shared by `break`, `next`
    // and `redo`.
    if (statement.getRetryContext() == null) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.context.for.retry"));
    }
  }
}
