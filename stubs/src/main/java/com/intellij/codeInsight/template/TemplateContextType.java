// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiFile;

/** A place where live templates apply (liveTemplateContext extension). */
public abstract class TemplateContextType {
  private final String myContextId;
  private final String myPresentableName;

  protected TemplateContextType(String contextId, String presentableName) {
    myContextId = contextId;
    myPresentableName = presentableName;
  }

  public String getContextId() {
    return myContextId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract boolean isInContext(PsiFile file, int offset);

  public abstract boolean isInContext(FileType fileType);

  /** The highlighter of template text in this context; none by default. */
  public SyntaxHighlighter createHighlighter() {
    return null;
  }
}
