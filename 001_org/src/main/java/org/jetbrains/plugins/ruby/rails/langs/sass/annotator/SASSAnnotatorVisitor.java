/*
 * Extends the shared indentation checks with colour previews. After the base file visit, and only
 * when the editor option is on, it walks every leaf of the file in order and attaches a gutter
 * colour swatch to each hex token that follows a colour-like attribute.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.annotator;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.indent.IndentationAnnotatorVisitor;
import org.jetbrains.plugins.ruby.rails.langs.sass.SASSEditorOptions;
import org.jetbrains.plugins.ruby.rails.langs.sass.SASSUtil;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSTokenTypes;

public class SASSAnnotatorVisitor extends IndentationAnnotatorVisitor {
  public SASSAnnotatorVisitor(@NotNull AnnotationHolder holder) {
    // Tells the base visitor which token types mark indentation and line ends.
    super(holder, SASSTokenTypes.INDENT, SASSTokenTypes.EOL);
  }

  public void visitFile(PsiFile element) {
    super.visitFile(element);

    SASSEditorOptions options = SASSEditorOptions.getInstance();
    if (options != null && options.isShowSASSColorPreviewInGutter()) {
      PsiElement quasiAttribute = null;
      PsiElement current = PsiTreeUtil.getDeepestFirst(element);

      while (current != null) {
        // quasiAttribute still holds the last significant leaf before current, because it is
        // updated only after this check, so whitespace and comments between the attribute and the
        // hex value are skipped.
        if (current.getNode().getElementType() == SASSTokenTypes.HEX &&
            quasiAttribute != null &&
            SASSUtil.isColorAttribute(quasiAttribute.getNode().getElementType(), quasiAttribute.getText())) {
          Annotation annotation = myHolder.createInfoAnnotation(current, null);
          annotation.setGutterIconRenderer(new SASSColorGutterRenderer(current));
        }
        if (SASSUtil.isSignificantElement(current)) {
          quasiAttribute = current;
        }

        current = PsiTreeUtil.nextLeaf(current);
      }
    }
  }
}
