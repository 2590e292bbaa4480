// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Binds a field to the XML attribute of the name. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
  String value() default "";
}
