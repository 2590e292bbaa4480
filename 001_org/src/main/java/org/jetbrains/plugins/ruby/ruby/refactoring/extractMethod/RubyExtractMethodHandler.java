package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment.RCodeFragment;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Extract Method on the statements selected in a Ruby editor: asks for the new method's name and
 * parameters, then moves the statements into the new method and calls it in their place.
 */
public class RubyExtractMethodHandler implements RefactoringActionHandler {
  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file, final DataContext dataContext) {
    final List<RPsiElement> statements = editor.getSelectionModel().hasSelection()
      ? findStatements(file, editor.getSelectionModel().getSelectionStart(), editor.getSelectionModel().getSelectionEnd())
      : Collections.<RPsiElement>emptyList();
    final ScopeHolder scopeHolder = statements.isEmpty() ? null : PsiTreeUtil.getParentOfType(statements.get(0), ScopeHolder.class);
    if (scopeHolder == null) {
      Messages.showErrorDialog(project, RBundle.message("refactoring.extract.method.error.select.statements"),
                               RBundle.message("refactoring.extract.method.dialog.title"));
      return;
    }
    final TextRange range = new TextRange(statements.get(0).getTextRange().getStartOffset(),
                                          statements.get(statements.size() - 1).getTextRange().getEndOffset());
    final RCodeFragment fragment = new RCodeFragment(scopeHolder, range);
    final RMethod method = PsiTreeUtil.getParentOfType(statements.get(0), RMethod.class);
    final RContainer target = method != null ? method.getParentContainer() : (RContainer)scopeHolder;
    final RubyExtractMethodDialog dialog = new RubyExtractMethodDialog(project, "", fragment, new ExtractMethodValidator() {
      public String check(String newName) {
        for (RPsiStructureElement element : target.getStructureElements()) {
          if (element instanceof RMethod && newName.equals(((RMethod)element).getName())) {
            return RBundle.message("refactoring.extract.method.error.method.exists", newName);
          }
        }
        return null;
      }
    });
    dialog.show();
    if (dialog.isOK()) {
      new RubyExtractMethodProcessor(project, file, statements, method, fragment, dialog).run();
    }
  }

  /**
   * The statements of one statement list that the range covers, leading and trailing white space
   * aside; none when the range takes a statement only in part.
   */
  @NotNull
  static List<RPsiElement> findStatements(@NotNull PsiFile file, int start, int end) {
    final String text = file.getText();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    final TextRange range = new TextRange(start, end);
    RCompoundStatement list = start < end ? PsiTreeUtil.getParentOfType(file.findElementAt(start), RCompoundStatement.class) : null;
    while (list != null && !list.getTextRange().contains(range)) {
      list = PsiTreeUtil.getParentOfType(list, RCompoundStatement.class);
    }
    final List<RPsiElement> result = new ArrayList<RPsiElement>();
    for (RPsiElement statement : list == null ? Collections.<RPsiElement>emptyList() : list.getStatements()) {
      final TextRange statementRange = statement.getTextRange();
      if (statementRange.getEndOffset() <= start || statementRange.getStartOffset() >= end) continue;
      if (!range.contains(statementRange)) return Collections.emptyList();
      result.add(statement);
    }
    return result;
  }
}
