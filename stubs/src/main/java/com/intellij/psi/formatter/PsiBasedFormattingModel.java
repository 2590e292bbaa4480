// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

/** A formatting model over the text of a file's document model; commitChanges parses the changed text into the file. */
public class PsiBasedFormattingModel implements FormattingModel {
  private final PsiFile myFile;
  private final Block myRootBlock;
  private final FormattingDocumentModelImpl myDocumentModel;

  public PsiBasedFormattingModel(PsiFile file, Block rootBlock, FormattingDocumentModelImpl documentModel) {
    myFile = file;
    myRootBlock = rootBlock;
    myDocumentModel = documentModel;
  }

  public Block getRootBlock() {
    return myRootBlock;
  }

  public FormattingDocumentModel getDocumentModel() {
    return myDocumentModel;
  }

  public TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
    myDocumentModel.getText().replace(textRange.getStartOffset(), textRange.getEndOffset(), whiteSpace);
    return new TextRange(textRange.getStartOffset(), textRange.getStartOffset() + whiteSpace.length());
  }

  public TextRange shiftIndentInsideRange(TextRange range, int indent) {
    return range;
  }

  public void commitChanges() {
    if (myDocumentModel.getText().toString().equals(myFile.getText())) return;
    PsiFile parsed = PsiFileFactory.getInstance(myFile.getProject()).createFileFromText(myFile.getName(), myFile.getFileType(), myDocumentModel.getText());
    com.intellij.psi.impl.source.tree.TreeUtil.replaceContent(myFile.getNode(), parsed.getNode());
  }
}
