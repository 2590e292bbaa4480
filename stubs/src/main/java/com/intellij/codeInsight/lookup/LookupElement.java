// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

/** An item of a completion list: the text it inserts, how it is drawn, what it does once chosen. */
public abstract class LookupElement {
  public abstract String getLookupString();

  public Object getObject() {
    return this;
  }

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  public void handleInsert(InsertionContext context) {
  }

  public String toString() {
    return getLookupString();
  }
}
