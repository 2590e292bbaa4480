// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/** A formatting model over a copy of the file's text; commitChanges puts the changed text back into the file. */
public class DocumentBasedFormattingModel implements FormattingModel {
  private final Block myRootBlock;
  private final Project myProject;
  private final FileType myFileType;
  private final PsiFile myFile;
  private final StringBuilder myText;

  public DocumentBasedFormattingModel(Block rootBlock, Project project, CodeStyleSettings settings, FileType fileType, PsiFile file) {
    myRootBlock = rootBlock;
    myProject = project;
    myFileType = fileType;
    myFile = file;
    myText = new StringBuilder(file.getText());
  }

  public Block getRootBlock() {
    return myRootBlock;
  }

  public FormattingDocumentModel getDocumentModel() {
    return () -> myText;
  }

  public Document getDocument() {
    return new DocumentImpl(myText);
  }

  public TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
    myText.replace(textRange.getStartOffset(), textRange.getEndOffset(), whiteSpace);
    return new TextRange(textRange.getStartOffset(), textRange.getStartOffset() + whiteSpace.length());
  }

  public TextRange shiftIndentInsideRange(TextRange range, int indent) {
    return range;
  }

  /** Parses the changed text and puts its tree in the place of the file's content. */
  public void commitChanges() {
    if (myText.toString().equals(myFile.getText())) return;
    PsiFile parsed = PsiFileFactory.getInstance(myProject).createFileFromText(myFile.getName(), myFileType, myText);
    com.intellij.psi.impl.source.tree.TreeUtil.replaceContent(myFile.getNode(), parsed.getNode());
  }
}
