/*
 * Makes live templates with the "HAML" context available in HAML files, with the context's display
 * name read from the resource bundle.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLFileImpl;

public class HamlLiveTemplateContextType extends TemplateContextType {
  @NonNls
  private final static String contextId = "HAML";

  public HamlLiveTemplateContextType() {
    super(contextId, RBundle.message("live.templates.context.haml.name"));
  }

  @Override
  public boolean isInContext(@NotNull final PsiFile file, final int offset) {
    // The offset is ignored, so any position inside a HAMLFileImpl counts as HAML context.
    return file instanceof HAMLFileImpl;
  }

  @Override
  public boolean isInContext(@NotNull final FileType fileType) {
    // The check is by identity with the single HAML file type instance.
    return fileType == HAMLFileType.HAML;
  }

  @Override
  public SyntaxHighlighter createHighlighter() {
    // Template text in this context is colored with the HAML highlighter.
    return new HAMLSyntaxHighlighter();
  }
}
