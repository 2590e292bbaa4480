/*
 * Ruby-language element type that maps an AST node to a PSI element by reflection. createElement
 * calls the configured class's public single-ASTNode constructor, looked up once per type and
 * cached, and falls back to RPsiElementBase when no class was given. The type also carries an
 * optional real text, which getRealText prefers over the debug name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RubyElementType extends IElementType {
  protected Class<? extends PsiElement> myPsiElementClass;

  public RubyElementType(String debugName, Class<? extends PsiElement> elementClass) {
    this(debugName, null, elementClass);
  }

  public RubyElementType(String debugName, String realText, Class<? extends PsiElement> elementClass) {
    super(debugName, RubyFileType.RUBY.getLanguage());
    myRealText = realText;
    myPsiElementClass = elementClass;
  }

  @NotNull
  public PsiElement createElement(@NotNull ASTNode node) {
    if (myPsiElementClass == null) {
      return new RPsiElementBase(node);
    } else {
      final PsiElement element;
      try {
        // The constructor is found on first use and kept in psiConstructor, so later nodes of this
        // type skip the reflective lookup.
        if (psiConstructor == null) {
          psiConstructor = myPsiElementClass.getConstructor(constructorParamTypes);
        }
        element = psiConstructor.newInstance(node);
      } catch (Exception e) {
        // Any reflective failure, such as no public constructor taking an ASTNode or an exception
        // thrown inside it, is rethrown with the node's type and the cause.
        throw new IllegalStateException("No necessary constructor for " + node.getElementType(), e);
      }
      return element;
    }
  }

  protected String myRealText;

  public String getRealText() {
    // Falls back to toString, which for IElementType gives the debug name.
    return myRealText != null ? myRealText : toString();
  }

  private static final Class[] constructorParamTypes = new Class[]{ASTNode.class};
  private Constructor<? extends PsiElement> psiConstructor;
}
