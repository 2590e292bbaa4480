// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options;

import javax.swing.Icon;

/** A settings page with a name in the settings dialog. */
public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  Icon getIcon();

  String getHelpTopic();
}
