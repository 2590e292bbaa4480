// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** What happens in the editor after a completion item is inserted. */
public interface InsertHandler<T extends LookupElement> {
  void handleInsert(InsertionContext context, T item);
}
