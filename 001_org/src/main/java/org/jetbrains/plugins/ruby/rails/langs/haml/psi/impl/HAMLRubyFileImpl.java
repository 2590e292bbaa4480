package org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl;

import com.intellij.psi.FileViewProvider;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLRubyFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiFileBase;

/**
 * The Ruby file of a HAML file: the Ruby code of the HAML text, parsed by RubyCodeInHAMLType, with
 * the HAML parts as outer-language leaves. Its original file is the HAML file.
 */
public class HAMLRubyFileImpl extends RPsiFileBase implements HAMLRubyFile {
  public HAMLRubyFileImpl(final FileViewProvider viewProvider) {
    super(HAMLElementTypes.RUBY_DECLARATIONS_IN_HAML_ROOT, HAMLElementTypes.RUBY_DECLARATIONS_IN_HAML_ROOT, viewProvider);
  }

  /** The HAML file's name, as lists show the location of a file that is not plain Ruby. */
  public String getPresentableLocation() {
    return getName();
  }

  public String toString() {
    return "HAML Ruby File:" + getName();
  }
}
