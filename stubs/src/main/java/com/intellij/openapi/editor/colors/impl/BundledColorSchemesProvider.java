// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.colors.impl;

/** An application component that names colour schemes a plug-in ships (this host loads no schemes). */
public interface BundledColorSchemesProvider {
  String[] getBundledSchemesRelativePaths();

  String getDefaultSchemaExtensionPath();
}
