// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

  /** Finds the usages of each element first, then each element's processor renames it with them. */
  public void run() {
    final Map<PsiElement, List<UsageInfo>> usages = new LinkedHashMap<PsiElement, List<UsageInfo>>();
    final Set<PsiElement> taken = new HashSet<PsiElement>();
    for (PsiElement element : myRenames.keySet()) {
      final List<UsageInfo> found = new ArrayList<UsageInfo>();
      for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
        // a renamed element that refers to itself (a parameter) is renamed by its own processor; a usage of two of them, once
        if (!myRenames.containsKey(reference.getElement()) && taken.add(reference.getElement())) found.add(new UsageInfo(reference));
      }
      // from the end of the text, so that a rename does not move the places of those still to come
      found.sort((a, b) -> b.getElement().getTextRange().getStartOffset() - a.getElement().getTextRange().getStartOffset());
      usages.put(element, found);
    }
    for (Map.Entry<PsiElement, String> rename : myRenames.entrySet()) {
      RenamePsiElementProcessor.forElement(rename.getKey()).renameElement(rename.getKey(), rename.getValue(),
                                                                          usages.get(rename.getKey()).toArray(new UsageInfo[0]), element -> { });
    }
  }
}
