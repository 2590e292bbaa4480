/*
 * A HAML file seen as a Ruby file, exposing its inner Ruby tree and one indent unit.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public interface HAMLFile extends RFile {
  @NotNull
  RFile getInnerRubyFile();

  String getSingleIndent();
}
