/*
 * Extension point for hooks run on added modules; GemAttacherComponent calls every registered
 * attacher and ignores the boolean result.
 */
package org.jetbrains.plugins.ruby.gem.attacher;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

public interface GemAttacher {
  ExtensionPointName<GemAttacher> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.gemAttacher");

  boolean attach(final Module module);
}
