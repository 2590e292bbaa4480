// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Renames elements: every reference (once a place) in the project's files that points at one of them is changed to
 * its new name (last ones in a file first, so the earlier offsets hold), then each named element.
 */
public class RenameRefactoring {
  private final Project myProject;
  private final Map<PsiElement, String> myElements = new LinkedHashMap<PsiElement, String>();

  RenameRefactoring(Project project) {
    myProject = project;
  }

  public void addElement(PsiElement element, String newName) {
    myElements.put(element, newName);
  }

  public void setSearchInComments(boolean value) {
  }

  public void setSearchInNonJavaFiles(boolean value) {
  }

  public void setPreviewUsages(boolean value) {
  }

  public void run() {
    final List<Object[]> usages = new ArrayList<Object[]>();
    final Map<PsiElement, java.util.Set<Integer>> places = new java.util.IdentityHashMap<PsiElement, java.util.Set<Integer>>();
    new ProjectFileIndex(myProject).iterateContentUnderDirectory(LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath())), file -> {
      PsiFile psi = file.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(file);
      if (psi != null) psi.accept(new PsiRecursiveElementVisitor() {
        public void visitElement(PsiElement element) {
          for (PsiReference reference : element.getReferences()) {
            for (Map.Entry<PsiElement, String> e : myElements.entrySet()) {
              if (reference.isReferenceTo(e.getKey())
                  && places.computeIfAbsent(element, k -> new java.util.HashSet<Integer>()).add(reference.getRangeInElement().getStartOffset())) {
                usages.add(new Object[]{reference, e.getValue()});
                break;
              }
            }
          }
          super.visitElement(element);
        }
      });
      return true;
    });
    Collections.reverse(usages);
    for (Object[] usage : usages) ((PsiReference)usage[0]).handleElementRename((String)usage[1]);
    for (Map.Entry<PsiElement, String> e : myElements.entrySet()) {
      if (e.getKey() instanceof PsiNamedElement) ((PsiNamedElement)e.getKey()).setName(e.getValue());
    }
  }
}
