// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

/** A message or colour on an element of a file. */
public class Annotation {
  private final PsiElement myElement;
  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private TextAttributesKey myTextAttributes;

  public Annotation(PsiElement element, HighlightSeverity severity, String message) {
    myElement = element;
    mySeverity = severity;
    myMessage = message;
  }

  private com.intellij.openapi.editor.markup.GutterIconRenderer myGutterIconRenderer;

  public void setGutterIconRenderer(com.intellij.openapi.editor.markup.GutterIconRenderer renderer) {
    myGutterIconRenderer = renderer;
  }

  public com.intellij.openapi.editor.markup.GutterIconRenderer getGutterIconRenderer() {
    return myGutterIconRenderer;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getMessage() {
    return myMessage;
  }

  public TextAttributesKey getTextAttributes() {
    return myTextAttributes;
  }

  public void setTextAttributes(TextAttributesKey key) {
    myTextAttributes = key;
  }
}
