package com.intellij.psi.css;

import com.intellij.openapi.util.Key;

public interface CssConstants {
  /** Put on a tag while its class or id attribute is resolved: the name of that attribute. */
  Key<String> RESOLVED_ATTR_NAME = Key.create("css.resolved.attribute.name");
}
