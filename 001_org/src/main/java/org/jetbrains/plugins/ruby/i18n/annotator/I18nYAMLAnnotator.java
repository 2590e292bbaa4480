/*
 * Marks locale YAML files whose layout is anything other than one document with a single key-value
 * root. annotate acts only on whole YAMLFile elements that I18nUtil recognises as locale files and
 * passes them to checkFileFormat. That method checks the document count first and then the root
 * count, attaching error annotations at the first leaf of the document or element at fault.
 */
package org.jetbrains.plugins.ruby.i18n.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.I18nUtil;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;

public class I18nYAMLAnnotator implements Annotator {

  public I18nYAMLAnnotator() {
  }

  public void annotate(@NotNull final PsiElement element, @NotNull final AnnotationHolder holder) {
    if (element instanceof YAMLFile) {
      final YAMLFile yamlFile = (YAMLFile)element;
      if (I18nUtil.isLocaleFile(yamlFile)) {
        checkFileFormat(yamlFile, holder);
      }
    }
  }

  private void checkFileFormat(final YAMLFile yamlFile, final AnnotationHolder holder) {
    final List<YAMLDocument> documents = yamlFile.getDocuments();
    switch (documents.size()) {
      case 1:
        final YAMLDocument document = documents.get(0);
        final List<YAMLPsiElement> yamlElements = document.getYAMLElements();
        // With one document, the single root must be a key-value pair. Zero roots is a
        // wrong-format error, and when there are more roots each one gets a single-root error.
        switch (yamlElements.size()) {
          case 1:
            final YAMLPsiElement mainElement = yamlElements.iterator().next();
            if (!(mainElement instanceof YAMLKeyValue)) {
              holder.createErrorAnnotation(PsiTreeUtil.getDeepestFirst(document),
                                           RBundle.message("annotator.rails.i18n.locale.file.wrong.format"));
            }
            break;
          case 0:
            holder.createErrorAnnotation(PsiTreeUtil.getDeepestFirst(document),
                                         RBundle.message("annotator.rails.i18n.locale.file.wrong.format"));
          // Also reached by fall-through from case 0, where the loop runs over an empty list and
          // adds nothing.
          default:
            for (YAMLPsiElement element : yamlElements) {
              final PsiElement t = PsiTreeUtil.getDeepestFirst(element);
              holder.createErrorAnnotation(t, RBundle.message("annotator.rails.i18n.locale.file.should.have.single.root"));
            }
        }
        break;
      // A file with no documents is marked as a whole; the fall-through loop that follows runs
      // over the empty list with no effect.
      case 0:
        holder.createErrorAnnotation(yamlFile, RBundle.message("annotator.rails.i18n.locale.file.wrong.format"));
      // With two or more documents, each document gets a single-root error at its first leaf.
      default:
        for (YAMLDocument yamlDocument : documents) {
          holder.createErrorAnnotation(PsiTreeUtil.getDeepestFirst(yamlDocument),
                                       RBundle.message("annotator.rails.i18n.locale.file.should.have.single.root"));
        }
    }
  }

}
