// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;

/** A completion item wrapped with the group it is sorted in (higher groups first). */
public class PrioritizedLookupElement extends LookupElement {
  private final LookupElement myDelegate;
  private final int myGrouping;

  private PrioritizedLookupElement(LookupElement delegate, int grouping) {
    myDelegate = delegate;
    myGrouping = grouping;
  }

  public static LookupElement withGrouping(LookupElement element, int grouping) {
    return new PrioritizedLookupElement(element, grouping);
  }

  public LookupElement getDelegate() { return myDelegate; }
  public int getGrouping() { return myGrouping; }
  public String getLookupString() { return myDelegate.getLookupString(); }
  public Object getObject() { return myDelegate.getObject(); }
  public void renderElement(LookupElementPresentation presentation) { myDelegate.renderElement(presentation); }
  public void handleInsert(InsertionContext context) { myDelegate.handleInsert(context); }
}
