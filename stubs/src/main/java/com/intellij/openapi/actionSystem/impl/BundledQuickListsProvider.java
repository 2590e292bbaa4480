// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem.impl;

/** An application component that names quick lists a plug-in ships (this host loads no quick lists). */
public interface BundledQuickListsProvider {
  String[] getBundledListsRelativePaths();
}
