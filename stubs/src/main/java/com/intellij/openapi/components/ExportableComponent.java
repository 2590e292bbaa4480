// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components;

import java.io.File;

/** Settings that the export-settings action writes out: their files and their name. */
public interface ExportableComponent {
  File[] getExportFiles();

  String getPresentableName();
}
