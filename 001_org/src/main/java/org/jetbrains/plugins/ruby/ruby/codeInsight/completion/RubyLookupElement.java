package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Ruby completion item: the inserted text, with a tail text after it, a type text on the right,
 * maybe bold, with an icon; an insert handler, if any, runs after insertion.
 */
public class RubyLookupElement extends LookupElement {
  protected final String myLookupString;
  protected final String myTailText;
  protected final String myTypeText;
  protected final boolean isBold;
  protected final Icon myIcon;
  /** What the item stands for; the lookup string when none is given. */
  private final Object myObject;
  private final InsertHandler<RubyLookupElement> myInsertHandler;

  public RubyLookupElement(@NotNull String lookupString, @Nullable String tailText, @Nullable String typeText, boolean bold,
                           @Nullable Icon icon, @Nullable Object object, @Nullable InsertHandler<RubyLookupElement> insertHandler) {
    myLookupString = lookupString;
    myTailText = tailText;
    myTypeText = typeText;
    isBold = bold;
    myIcon = icon;
    myObject = object;
    myInsertHandler = insertHandler;
  }

  public RubyLookupElement(@NotNull String lookupString, @Nullable String tailText, @Nullable String typeText, boolean bold,
                           @Nullable Icon icon, @Nullable Object object) {
    this(lookupString, tailText, typeText, bold, icon, object, null);
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public Object getObject() {
    return myObject != null ? myObject : myLookupString;
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myLookupString);
    presentation.setItemTextBold(isBold);
    presentation.setTailText(myTailText);
    presentation.setTypeText(myTypeText);
    presentation.setIcon(myIcon);
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) {
      myInsertHandler.handleInsert(context, this);
    }
  }
}
