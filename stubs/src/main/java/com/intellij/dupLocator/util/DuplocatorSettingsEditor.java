// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.util;

import com.intellij.openapi.options.UnnamedConfigurable;

/** A profile's page of the duplicates search settings. */
public interface DuplocatorSettingsEditor extends UnnamedConfigurable {
}
