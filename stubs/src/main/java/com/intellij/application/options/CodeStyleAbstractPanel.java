// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.application.options;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

/**
 * A code style page of a language: its options and a preview of sample code. The preview shows the
 * sample as written (this host doesn't reformat it as the options change).
 */
public abstract class CodeStyleAbstractPanel {
  private final CodeStyleSettings mySettings;

  protected CodeStyleAbstractPanel(CodeStyleSettings settings) {
    mySettings = settings;
  }

  protected abstract EditorHighlighter createHighlighter(EditorColorsScheme scheme);

  protected abstract int getRightMargin();

  protected abstract void prepareForReformat(PsiFile psiFile);

  protected abstract FileType getFileType();

  protected abstract String getPreviewText();

  public abstract void apply(CodeStyleSettings settings);

  public abstract boolean isModified(CodeStyleSettings settings);

  public abstract JComponent getPanel();

  protected abstract void resetImpl(CodeStyleSettings settings);

  public final void reset(CodeStyleSettings settings) {
    resetImpl(settings);
  }

  protected CodeStyleSettings getSettings() {
    return mySettings;
  }

  protected void installPreviewPanel(JPanel previewPanel) {
    JTextArea preview = new JTextArea(getPreviewText());
    preview.setEditable(false);
    preview.setColumns(getRightMargin());
    previewPanel.setLayout(new BorderLayout());
    previewPanel.add(new JScrollPane(preview), BorderLayout.CENTER);
  }

  /** The host would update the preview as the fields in the panel change; this one shows the sample unchanged. */
  protected void addPanelToWatch(JComponent panel) {
  }
}
