package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ASTNode;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.impl.parsing.CssParserDefinition;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.ILeafElementType;

/** A CSS token or composite type; the tree nodes of each are made by CssTreeElementFactory. */
class CssElementType extends IElementType {
  CssElementType(String debugName) {
    super(debugName, CSSLanguage.INSTANCE);
  }

  static final class Token extends CssElementType implements ILeafElementType {
    Token(String debugName) {
      super(debugName);
    }

    public LeafElement createLeafNode(CharSequence text) {
      return new CssTreeElementFactory.CssTokenImpl(this, text);
    }
  }

  static class Composite extends CssElementType implements ICompositeElementType {
    Composite(String debugName) {
      super(debugName);
    }

    public CompositeElement createCompositeNode() {
      return CssTreeElementFactory.createComposite(this);
    }
  }

  /** CSS_EXPRESSION: the token of the word "expression" and the node of the whole value. */
  static final class Expression extends Composite implements ILeafElementType {
    Expression(String debugName) {
      super(debugName);
    }

    public LeafElement createLeafNode(CharSequence text) {
      return new CssTreeElementFactory.CssTokenImpl(this, text);
    }
  }

  /**
   * The stylesheet and the declaration block, whose text markup can hold (style tags and
   * attributes): parsing such text gives one node, which takes the text's place.
   */
  static final class Lazy extends ILazyParseableElementType implements ICompositeElementType {
    Lazy(String debugName) {
      super(debugName, CSSLanguage.INSTANCE);
    }

    public ASTNode parseContents(ASTNode chameleon) {
      final PsiManager manager = chameleon.getPsi().getManager();
      return this == CssElementTypes.CSS_STYLESHEET
             ? CssParserDefinition.parseStylesheet(chameleon.getChars(), manager)
             : CssParserDefinition.parseDeclarationBlock(chameleon.getChars(), manager);
    }

    public CompositeElement createCompositeNode() {
      return CssTreeElementFactory.createComposite(this);
    }
  }
}
