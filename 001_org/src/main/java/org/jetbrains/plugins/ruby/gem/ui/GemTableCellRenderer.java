/*
 * Renders both gem table columns. A String (the name column) shows in bold with a library icon. A
 * Collection of GemInfo versions is joined with commas: versions that GemUiUtil judges valid for
 * the table's SDK, or that have a replacement, are drawn plain, and the others bold red. The SDK
 * is read from the table's "Sdk" client property.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.Icons;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;

import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * Custom cell renderer.
 */
public class GemTableCellRenderer extends ColoredTableCellRenderer {

  protected void customizeCellRenderer(JTable table,
                                       Object value,
                                       boolean selected,
                                       boolean hasFocus,
                                       int row,
                                       int col) {
    // The table's owner must store an Sdk under the client property key "Sdk"; any other stored
    // type makes this cast throw.
    Sdk sdk = (Sdk)table.getClientProperty("Sdk");
    if (value instanceof String) {
      setIcon(Icons.LIBRARY_ICON);
      append((String)value, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
    }
    else if (value instanceof Collection) {
      for (Iterator<GemInfo> iterator = ((Collection<GemInfo>)value).iterator(); iterator.hasNext();) {
        GemInfo gemInfo = iterator.next();

        String version = gemInfo.getVersion();
        // A remote gem ends the rendering: its version is printed and the rest of the list is
        // skipped, separators included. For example, [1.2 local and valid, 1.1 remote, 1.0]
        // renders as "1.2, 1.1".
        if (gemInfo.isRemote()) {
          append(version, SimpleTextAttributes.REGULAR_ATTRIBUTES);
          return;
        }
        if (GemUiUtil.isValidOrHasReplacement(sdk, gemInfo)) {
          append(version, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
        else {
          append(version, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES.derive(-1, Color.RED, null, null));
        }

        // A comma goes only between versions, never after the last one.
        if (iterator.hasNext()) {
          append(", ", SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
      }
    }
  }
}
