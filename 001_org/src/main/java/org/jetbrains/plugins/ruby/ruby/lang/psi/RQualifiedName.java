package org.jetbrains.plugins.ruby.ruby.lang.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * A name with its path: A::B::c.
 */
public interface RQualifiedName {
  @NotNull
  List<String> getPath();

  
  boolean isGlobal();

  
  @NotNull
  String getBaseName();

}
