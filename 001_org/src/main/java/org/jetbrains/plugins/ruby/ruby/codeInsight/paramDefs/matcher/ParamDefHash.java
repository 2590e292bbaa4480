/*
 * Matches hash-style arguments, that is pairs or an association list, against a set of registered
 * keys. Each key maps to an expression for its value. A key def built from this hash, which
 * carries its known keys, is returned in two cases: when the target lies inside a pair's key, or
 * when the target is a bare symbol or dummy identifier in the last position. When the target lies
 * inside the value of a registered key, matching continues with that key's expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.HashKeyParamDef;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jruby.RubySymbol;

public class ParamDefHash extends ParamDefExpression {
  /**
   * Key string, made by toString of the registered key object, mapped to the expression describing
   * its value.
   */
  private final Map<String, ParamDefExpression> keyExpressions = new HashMap<String, ParamDefExpression>();
  /**
   * The same strings mapped to the objects passed to addKey, so callers can tell symbol keys from
   * others.
   */
  private final Map<String, Object> keyObjects = new HashMap<String, Object>();

  private final boolean required;

  public ParamDefHash() {
    required = true;
  }

  public ParamDefHash(boolean required) {
    this.required = required;
  }

  @Override
  public MatchResult match(MatchContext context) {
    // Records whether this call entered an association list, so a failed match leaves the stack as
    // it found it.
    boolean popList = false;
    if (context.current() instanceof RAssocList) {
      popList = true;
      context.push((RAssocList)context.current());
    }

    do {
      PsiElement element = context.current();
      if (element instanceof RAssoc) {
        RAssoc assoc = (RAssoc)element;
        if (PsiTreeUtil.isAncestor(assoc.getKey(), context.getTarget(), false)) {
          context.push(assoc.getKey());
          // Pushes the key so the parameter context points at the key element rather than the
          // whole pair.
          return new MatchResult(new HashKeyParamDef(this, required), context.paramContext());
        } else {
          String key = RubyPsiUtil.getElementText(assoc.getKey());
          // A key whose text is not registered is passed over, and the loop moves on to the next
          // pair.
          ParamDefExpression expression = keyExpressions.get(key);
          if (expression != null && context.atTarget()) {
            if (expression instanceof ParamDefLeaf) {
              // A leaf value is pushed as is; other expressions get push, so arrays and nested
              // hashes are entered at their first element.
              context.pushLeaf(assoc.getValue());
            } else {
              context.push(assoc.getValue());
            }
            return expression.match(context);
          }
        }
      } else if (isKeyElement(element) && context.atTarget() && context.peekNext() == null) {
        return new MatchResult(new HashKeyParamDef(this, required), context.paramContext());
      }
    } while (context.advance());

    // Only the no-match path pops; a successful return leaves the pushes in place so the result's
    // context reflects the matched position.
    if (popList) context.pop();
    return null;
  }

  private static boolean isKeyElement(@Nullable PsiElement element) {
    return element instanceof RSymbol || element != null && RConstantImpl.isDummyIdentifier(element);
  }

  @Override
  public boolean canMatch(MatchContext context, boolean atTheEnd) {
    PsiElement element = context.current();
    // Accepts a pair, an association list or a dummy identifier, and accepts a symbol only when
    // nothing follows it.
    return element instanceof RAssoc ||
           element instanceof RSymbol && context.peekNext() == null ||
           element instanceof RAssocList ||
           element != null && RConstantImpl.isDummyIdentifier(element);
  }

  public ParamDefHash addKey(Object key, ParamDefExpression expression) {
    // A later key with the same string replaces both the earlier expression and the earlier
    // object.
    keyExpressions.put(key.toString(), expression);
    keyObjects.put(key.toString(), key);
    return this;
  }

  public Collection<String> getKeys() {
    return keyExpressions.keySet();
  }

  public Object getKey(String key) {
    return keyObjects.get(key);
  }

  public boolean isSymbolKey(String key) {
    // True only when the object registered for this key is a JRuby symbol.
    return keyObjects.get(key) instanceof RubySymbol;
  }
}
