// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Renames an element and what its language renames with it, and points their references at the new names. */
public class RenameProcessor {
  private final Map<PsiElement, String> myRenames = new LinkedHashMap<PsiElement, String>();

  public RenameProcessor(Project project, PsiElement element, String newName, boolean searchInComments, boolean searchTextOccurrences) {
    myRenames.put(element, newName);
    RenamePsiElementProcessor.forElement(element).prepareRenaming(element, newName, myRenames);
  }

  /** The elements renamed, with their new names. */
  public Map<PsiElement, String> getRenames() {
    return myRenames;
  }

  public void run() {
    final Map<PsiReference, String> references = new LinkedHashMap<PsiReference, String>();
    for (Map.Entry<PsiElement, String> rename : myRenames.entrySet()) {
      for (PsiReference reference : ReferencesSearch.search(rename.getKey()).findAll()) references.put(reference, rename.getValue());
    }
    final List<PsiReference> ordered = new ArrayList<PsiReference>(references.keySet());
    // from the end of the text, so that a rename does not move the places of those still to come
    ordered.sort((a, b) -> b.getElement().getTextRange().getStartOffset() - a.getElement().getTextRange().getStartOffset());
    for (PsiReference reference : ordered) {
      // a renamed element that refers to itself (a parameter) is renamed below
      if (!myRenames.containsKey(reference.getElement())) reference.handleElementRename(references.get(reference));
    }
    for (Map.Entry<PsiElement, String> rename : myRenames.entrySet()) {
      if (rename.getKey() instanceof PsiNamedElement) ((PsiNamedElement)rename.getKey()).setName(rename.getValue());
    }
  }
}
