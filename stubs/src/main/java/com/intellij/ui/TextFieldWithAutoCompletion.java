// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;

import javax.swing.JTextField;
import java.util.ArrayList;
import java.util.List;

/** A one-line text field that offers the given variants as completions. */
public class TextFieldWithAutoCompletion extends JTextField {
  private List<?> myVariants = new ArrayList<Object>();

  public TextFieldWithAutoCompletion(Project project) {
  }

  public void setVariants(List<?> variants) {
    myVariants = variants;
  }

  public void setVariants(Object[] variants) {
    myVariants = java.util.Arrays.asList(variants);
  }

  /** The part of the text that completion works on; null offers no completion. */
  protected String getCurrentLookupPrefix(String text) {
    return text;
  }

  public void setAdvertisementText(String text) {
    setToolTipText(text);
  }

  public List<?> getVariants() {
    return myVariants;
  }

  public void addDocumentListener(final DocumentListener listener) {
    getDocument().addDocumentListener(new DocumentAdapter() {
      protected void textChanged(javax.swing.event.DocumentEvent e) {
        listener.documentChanged(new DocumentEvent(TextFieldWithAutoCompletion.this));
      }
    });
  }
}
