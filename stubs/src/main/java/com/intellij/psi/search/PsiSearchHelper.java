// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;

/** Finds words in the files of the project folder (this host keeps no word index: it reads the files' text, and parses those that hold the word). */
public class PsiSearchHelper {
  private final Project myProject;

  public PsiSearchHelper(Project project) {
    myProject = project;
  }

  /** Each whole occurrence of the word in the scope's files, as the elements there from the leaf up to the file. */
  public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String word, short searchContext, boolean caseSensitive) {
    final VirtualFile root = LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath()));
    return root == null || processFiles(root, processor, scope, word, caseSensitive);
  }

  private boolean processFiles(VirtualFile dir, TextOccurenceProcessor processor, SearchScope scope, String word, boolean caseSensitive) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) {
        if (!processFiles(child, processor, scope, word, caseSensitive)) return false;
        continue;
      }
      if (scope instanceof GlobalSearchScope && !((GlobalSearchScope)scope).contains(child)) continue;
      final String w = caseSensitive ? word : word.toLowerCase();
      final PsiFile file;
      final String text;
      try {
        // the file's text is read without parsing; only a file that holds the word is parsed, and one that fails to parse is passed over
        if (!(caseSensitive ? VfsUtil.loadText(child) : VfsUtil.loadText(child).toLowerCase()).contains(w)) continue;
        file = PsiManager.getInstance(myProject).findFile(child);
        if (file == null) continue;
        text = caseSensitive ? file.getText() : file.getText().toLowerCase();
      }
      catch (IOException | RuntimeException | LinkageError e) {
        continue;
      }
      for (int i = text.indexOf(w); i >= 0; i = text.indexOf(w, i + 1)) {
        final int end = i + w.length();
        if (i > 0 && Character.isJavaIdentifierPart(text.charAt(i - 1)) || end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) continue;
        for (PsiElement e = file.findElementAt(i); e != null; e = e == file ? null : e.getParent()) {
          if (!processor.execute(e, i - e.getTextRange().getStartOffset())) return false;
        }
      }
    }
    return true;
  }
}
