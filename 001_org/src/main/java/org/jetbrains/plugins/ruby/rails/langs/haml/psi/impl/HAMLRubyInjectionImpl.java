package org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl;

import com.intellij.psi.impl.source.tree.CompositePsiElement;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLRubyInjection;

/** The node that holds the Ruby code of a HAML file (RUBY_DECLARATIONS_IN_HAML_ROOT). */
public class HAMLRubyInjectionImpl extends CompositePsiElement implements HAMLRubyInjection {
  public HAMLRubyInjectionImpl() {
    super(HAMLElementTypes.RUBY_DECLARATIONS_IN_HAML_ROOT);
  }

  public String toString() {
    return "Ruby code in HAML";
  }
}
