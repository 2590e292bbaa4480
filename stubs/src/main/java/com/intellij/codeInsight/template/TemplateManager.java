// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/**
 * Makes and runs live templates. Running one inserts its text at the caret, each variable with its
 * value, and leaves the caret at the end of the first variable, where the user goes on typing.
 */
public class TemplateManager {
  private static final TemplateManager ourInstance = new TemplateManager();

  public static TemplateManager getInstance(Project project) {
    return ourInstance;
  }

  public Template createTemplate(String key, String group) {
    return new Template();
  }

  public void startTemplate(Editor editor, Template template) {
    int offset = editor.getCaretModel().getOffset();
    int caret = -1;
    StringBuilder text = new StringBuilder();
    for (Object segment : template.getSegments()) {
      if (segment instanceof Expression) {
        Result result = ((Expression)segment).calculateResult(new ExpressionContext() {});
        text.append(result == null ? "" : result.toString());
        if (caret < 0) caret = offset + text.length();
      }
      else {
        text.append(segment);
      }
    }
    editor.getDocument().insertString(offset, text);
    editor.getCaretModel().moveToOffset(caret < 0 ? offset + text.length() : caret);
  }
}
