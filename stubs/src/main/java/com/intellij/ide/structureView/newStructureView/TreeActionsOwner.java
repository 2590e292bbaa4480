// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView.newStructureView;

/** The structure view that shows the model's filters, sorters and groupers, with which of them are on. */
public interface TreeActionsOwner {
  boolean isActionActive(String name);
}
