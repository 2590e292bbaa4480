// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util;

import javax.swing.DefaultListCellRenderer;

/** Shows PSI elements in a list. */
public class DefaultPsiElementCellRenderer extends DefaultListCellRenderer {
}
