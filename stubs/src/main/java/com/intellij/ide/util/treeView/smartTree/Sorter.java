// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;

import java.util.Comparator;

/** An order of the nodes of a structure view. */
public interface Sorter {
  /** By name, ignoring case. */
  Sorter ALPHA_SORTER = new Sorter() {
    public Comparator getComparator() {
      return Comparator.comparing((Object e) -> {
        final ItemPresentation p = ((StructureViewTreeElement)e).getPresentation();
        return p == null || p.getPresentableText() == null ? "" : p.getPresentableText();
      }, String.CASE_INSENSITIVE_ORDER);
    }
  };

  Comparator getComparator();
}
