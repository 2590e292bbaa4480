// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Makes the nodes of syntax trees. A language may register its own factory (lang.ast.factory, by
 * language); what it does not make (null) is made plainly.
 */
public class ASTFactory {
  public static final String EP_NAME = "com.intellij.lang.ast.factory";

  public CompositeElement createComposite(IElementType type) {
    return null;
  }

  public LeafElement createLeaf(IElementType type, CharSequence text) {
    return null;
  }

  private static ASTFactory factoryFor(IElementType type) {
    for (Object o : Extensions.getExtensions(EP_NAME)) {
      if (o instanceof ASTFactory && type.getLanguage().getID().equals(Extensions.getDeclarationAttribute(o, "language"))) {
        return (ASTFactory)o;
      }
    }
    return null;
  }

  public static CompositeElement composite(IElementType type) {
    ASTFactory factory = factoryFor(type);
    CompositeElement element = factory == null ? null : factory.createComposite(type);
    return element != null ? element : new CompositeElement(type);
  }

  public static LeafElement leaf(IElementType type, CharSequence text) {
    ASTFactory factory = factoryFor(type);
    LeafElement element = factory == null ? null : factory.createLeaf(type, text);
    return element != null ? element : new LeafPsiElement(type, text);
  }
}
