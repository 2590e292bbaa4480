// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.options.UnnamedConfigurable;

/** The page of an SDK's own settings (its type's additional data) in the SDK editor. */
public interface AdditionalDataConfigurable extends UnnamedConfigurable {
  void setSdk(Sdk sdk);
}
