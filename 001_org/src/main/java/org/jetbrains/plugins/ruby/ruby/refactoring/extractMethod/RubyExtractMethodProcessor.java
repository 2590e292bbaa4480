package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment.RCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod.RubyParameterTablePanel.VariableData;

/**
 * Does the extraction: writes def NAME(PARAMS) with the statements (the parameters under their new
 * names) and the output variables as its value, after the method the statements were in (before them
 * outside a method), and puts the call, assigning the output variables, in place of the statements.
 */
public class RubyExtractMethodProcessor {
  private final Project myProject;
  private final PsiFile myFile;
  private final List<RPsiElement> myStatements;
  private final RMethod myMethod;
  private final RCodeFragment myFragment;
  private final RubyExtractMethodSettings mySettings;

  public RubyExtractMethodProcessor(@NotNull Project project, @NotNull PsiFile file, @NotNull List<RPsiElement> statements,
                                    @Nullable RMethod enclosingMethod, @NotNull RCodeFragment fragment, @NotNull RubyExtractMethodSettings settings) {
    myProject = project;
    myFile = file;
    myStatements = statements;
    myMethod = enclosingMethod;
    myFragment = fragment;
    mySettings = settings;
  }

  public void run() {
    final String text = myFile.getText();
    final int start = myStatements.get(0).getTextRange().getStartOffset();
    final int end = myStatements.get(myStatements.size() - 1).getTextRange().getEndOffset();
    final Map<String, String> newNames = new HashMap<String, String>();
    final List<String> parameters = new ArrayList<String>();
    final List<String> arguments = new ArrayList<String>();
    for (VariableData data : mySettings.getVariableData()) {
      newNames.put(data.getOriginalName(), data.getName());
      if (data.passAsParameter) {
        parameters.add(data.getName());
        arguments.add(data.getOriginalName());
      }
    }
    final List<String> outputs = new ArrayList<String>(myFragment.getOutputVariables());
    Collections.sort(outputs);
    final List<String> results = new ArrayList<String>();
    for (String output : outputs) {
      results.add(newNames.containsKey(output) ? newNames.get(output) : output);
    }

    final String statementIndent = indentAt(text, start);
    final String indent = myMethod != null ? indentAt(text, myMethod.getTextRange().getStartOffset()) : statementIndent;
    final StringBuilder def = new StringBuilder("def ").append(mySettings.getMethodName());
    if (!parameters.isEmpty()) def.append('(').append(String.join(", ", parameters)).append(')');
    def.append('\n');
    for (String line : renamedText(text, start, end, newNames).split("\n", -1)) {
      line = line.startsWith(statementIndent) ? line.substring(statementIndent.length()) : line.trim();
      def.append(line.isEmpty() ? "" : indent + "  " + line).append('\n');
    }
    if (!results.isEmpty()) {
      def.append(indent).append("  ").append(results.size() == 1 ? results.get(0) : "return " + String.join(", ", results)).append('\n');
    }
    def.append(indent).append("end");
    String call = mySettings.getMethodName() + (arguments.isEmpty() ? "" : "(" + String.join(", ", arguments) + ")");
    if (!outputs.isEmpty()) call = String.join(", ", outputs) + " = " + call;

    final Document document = PsiDocumentManager.getInstance(myProject).getDocument(myFile);
    if (myMethod != null) {
      document.insertString(myMethod.getTextRange().getEndOffset(), "\n\n" + indent + def);
    }
    else {
      call = def + "\n\n" + statementIndent + call;
    }
    document.deleteString(start, end);
    document.insertString(start, call);
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
  }

  /** The text of the statements with the variables that got a new name under it. */
  private String renamedText(String text, int start, int end, final Map<String, String> newNames) {
    final List<RIdentifier> renamed = new ArrayList<RIdentifier>();
    for (RPsiElement statement : myStatements) {
      PsiTreeUtil.processElements(statement, new PsiElementProcessor() {
        public boolean execute(PsiElement element) {
          if (element instanceof RIdentifier && newNames.containsKey(((RIdentifier)element).getName())
              && !newNames.get(((RIdentifier)element).getName()).equals(((RIdentifier)element).getName())) {
            renamed.add((RIdentifier)element);
          }
          return true;
        }
      });
    }
    final StringBuilder result = new StringBuilder(text.substring(start, end));
    for (int i = renamed.size() - 1; i >= 0; i--) {
      final RIdentifier identifier = renamed.get(i);
      result.replace(identifier.getTextRange().getStartOffset() - start, identifier.getTextRange().getEndOffset() - start,
                     newNames.get(identifier.getName()));
    }
    return result.toString();
  }

  /** The white space before the line's text, up to the offset. */
  private static String indentAt(String text, int offset) {
    final int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
    int i = lineStart;
    while (i < offset && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
    return text.substring(lineStart, i);
  }
}
