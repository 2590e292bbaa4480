// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** The insert handler that leaves the inserted text as it is; subclasses add to it. */
public class BasicInsertHandler<T extends LookupElement> implements InsertHandler<T> {
  public void handleInsert(InsertionContext context, T item) {
  }
}
