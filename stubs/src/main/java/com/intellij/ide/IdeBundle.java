// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class IdeBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.IdeBundle").getString(key), params);
  }
}
