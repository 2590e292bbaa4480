package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import org.jetbrains.plugins.ruby.ruby.inspections.jumpError.RubyJumpErrorInspection;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionsTest.psi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/** "# noinspection" comments above a statement, method or class, read by the Ruby inspections; the fixes that write them. */
class RubySuppressionTest {
  /**
   * Comments and whitespace are leaf proxies whose text is the given string. The file's sibling
   * walk passes over them.
   */
  static PsiElement comment(String text) {
    return psi(PsiComment.class, text);
  }

  static PsiElement space(String text) {
    return psi(PsiWhiteSpace.class, text);
  }

  @Test
  void commentsAboveStatementsMethodsAndClassesSuppressTheInspectionsTheyName() {
    RBreakStatement inMethod = psi(RBreakStatement.class, "break");
    // The method has empty own text, so its text is its children's: a header leaf plus the break.
    // The break's parent chain leads to the method.
    RMethod method = psi(RMethod.class, "", psi(PsiElement.class, "def f\n"), inMethod);
    RReturnStatement inClass = psi(RReturnStatement.class, "return");
    RClass klass = psi(RClass.class, "", psi(PsiElement.class, "class A\n"), inClass);
    RNextStatement inStatement = psi(RNextStatement.class, "next");
    RAssignmentExpression statement = psi(RAssignmentExpression.class, "", psi(PsiElement.class, "x = "), inStatement);
    // Five cases, in order: a comment above the method, a list naming two inspections above the
    // class, a comment separated from a break by a blank line, a comment naming only the other
    // inspection, and a comment above the assignment that holds the next.
    RFile file = psi(RFile.class, "", comment("# noinspection RubyJumpError"), space("\n"), method, space("\n"),
                     comment("# noinspection RubyWrongHash,RubyJumpError"), space("\n"), klass, space("\n"),
                     comment("# noinspection RubyJumpError"), space("\n\n"), psi(RBreakStatement.class, "break"), space("\n"),
                     comment("# noinspection RubyWrongHash"), space("\n"), psi(RBreakStatement.class, "break"), space("\n"),
                     comment("# noinspection RubyJumpError"), space("\n"), statement);
    RubyJumpErrorInspection tool = new RubyJumpErrorInspection();
    List<String> found = new ArrayList<>();
    for (ProblemDescriptor problem : tool.checkFile(file, InspectionManager.getInstance(), false)) {
      found.add(problem.getPsiElement().getText());
    }
    // Only the break after the blank line and the break under the other inspection's comment are
    // reported. So a blank line between comment and statement breaks the link, and naming another
    // inspection has no effect.
    assertEquals(List.of("break", "break"), found);

    // The array order is relied on: statement, method and class actions, then a suppress-all
    // action for the class.
    SuppressIntentionAction[] actions = tool.getSuppressActions(inStatement);
    // Starting from the next inside the assignment, the statement action picks the assignment
    // itself, not the file.
    assertSame(statement, ((RubySuppressForStatementCommentFix)actions[0]).getContainer(inStatement));
    assertSame(method, ((RubySuppressForMethodCommentFix)actions[1]).getContainer(inMethod));
    assertSame(klass, ((RubySuppressForClassCommentFix)actions[2]).getContainer(inClass));
    assertEquals("Suppress all inspections for class", actions[3].getText());
  }
}
