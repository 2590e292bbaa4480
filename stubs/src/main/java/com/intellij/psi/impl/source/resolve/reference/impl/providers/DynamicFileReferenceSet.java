// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;

import java.util.ArrayList;
import java.util.List;

/** The references of a relative path in an element's text: one a path segment, each to a folder or file. */
public class DynamicFileReferenceSet {
  private final FileReference[] myReferences;

  public DynamicFileReferenceSet(String text, PsiElement element, int startInElement, PsiReferenceProvider provider,
                                 boolean caseSensitive, FileType[] suitableFileTypes) {
    List<FileReference> references = new ArrayList<FileReference>();
    int start = 0;
    String[] segments = text.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      TextRange range = new TextRange(startInElement + start, startInElement + start + segments[i].length());
      references.add(new FileReference(element, range, text.substring(0, start + segments[i].length()), i == segments.length - 1 ? suitableFileTypes : null));
      start += segments[i].length() + 1;
    }
    myReferences = references.toArray(new FileReference[0]);
  }

  public FileReference[] getAllReferences() {
    return myReferences;
  }
}
