// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

/** Adds nodes under elements of another language's structure view (a style tag's rules). */
public interface StructureViewExtension {
  StructureViewTreeElement[] getChildren(PsiElement parent);

  Object getCurrentEditorElement(Editor editor, PsiElement parent);
}
