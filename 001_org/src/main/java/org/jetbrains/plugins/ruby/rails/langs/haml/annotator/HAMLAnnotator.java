/*
 * Reports indentation problems in HAML PSI by running an IndentationAnnotatorVisitor over each
 * element, telling it which token types mark indents and line ends.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.rails.langs.indent.IndentationAnnotatorVisitor;

public class HAMLAnnotator implements Annotator {

  @Override
  public void annotate(@NotNull PsiElement psiElement, @NotNull AnnotationHolder annotationHolder) {
    // A new visitor is built per call because it is bound to this call's annotation holder.
    psiElement.accept(
      new IndentationAnnotatorVisitor(annotationHolder, HAMLTokenTypes.INDENT, HAMLTokenTypes.EOL));
  }
}
