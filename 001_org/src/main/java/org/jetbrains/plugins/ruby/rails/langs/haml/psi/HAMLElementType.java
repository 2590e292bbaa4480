/*
 * Base element type that ties every HAML token and node type to the language of the HAML file
 * type, so callers pass only a debug name.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLFileType;

public class HAMLElementType extends IElementType {

  public HAMLElementType(@NonNls String debugName) {
    super(debugName, HAMLFileType.HAML.getLanguage());
  }
}
