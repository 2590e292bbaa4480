// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;


/** Makes PSI files from text that is on no disk (held in a file in memory). */
public class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory(project);
  }

  public PsiFile createFileFromText(String name, String text) {
    return createFileFromText(name, FileTypeManager.getInstance().getFileTypeByFileName(name), text);
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    Language language = fileType instanceof LanguageFileType ? ((LanguageFileType)fileType).getLanguage() : null;
    return createFileFromText(name, language, text);
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text, long modificationStamp, boolean physical) {
    return createFileFromText(name, fileType, text);
  }

  /** The stamp and the two flags (mark as copy, physical) make no difference here. */
  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text, long modificationStamp,
                                    boolean physical, boolean markAsCopy) {
    return createFileFromText(name, fileType, text);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    VirtualFile file = new com.intellij.testFramework.LightVirtualFile(name, language, text);
    return new SingleRootFileViewProvider(PsiManager.getInstance(myProject), file, text, language).getPsi(language);
  }
}
