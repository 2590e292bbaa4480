package org.jetbrains.plugins.ruby.erb.psi;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/** An ERb template file, seen as the Ruby file of the code between its delimiters. */
public interface ERbFile extends RFile {
}
