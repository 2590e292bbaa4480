/*
 * Builds the AST nodes for two HAML element kinds and leaves every other type unhandled by
 * returning null. The Ruby-code root type gets a Ruby injection composite, and any outer-language
 * token type gets an outer-language leaf.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLOuterLanguageElementImpl;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLRubyInjectionImpl;

public class HAMLASTFactory extends ASTFactory {
  @Override
  public CompositeElement createComposite(IElementType type) {
    // Identity comparison works because the element type is a single shared constant.
    if (type == HAMLElementTypes.RUBY_DECLARATIONS_IN_HAML_ROOT) {
      return new HAMLRubyInjectionImpl();
    }
    return null;
  }

  @Override
  public LeafElement createLeaf(IElementType type, CharSequence text) {
    // An instanceof check covers every IHAMLOuterElementType instance, such as
    // HAML_INJECTION_IN_RUBY, not just one constant.
    if (type instanceof IHAMLOuterElementType) {
      return new HAMLOuterLanguageElementImpl(type, text);
    }
    return null;
  }
}
