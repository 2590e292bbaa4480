// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

/** Deletes what is selected in a view. */
public interface DeleteProvider {
  void deleteElement(DataContext dataContext);

  boolean canDeleteElement(DataContext dataContext);
}
