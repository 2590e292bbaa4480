/*
 * Call type for one translate method name; for each call of it, createReferences gives at most one
 * translation-key reference, on the first argument when that argument is a string literal or
 * symbol.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A Rails translate call, t or translate (I18n.t ...): its first argument, a string or symbol, is the key of a translation. */
public class I18nTranslateCallType extends RubyCallType {
  public I18nTranslateCallType(@NonNls final String name) {
    super(name);
  }

  @Override
  public Collection<? extends PsiReference> createReferences(final RCall callNode, final List<RPsiElement> arguments) {
    // A call with no arguments has no key, so it gets no reference.
    if (arguments.isEmpty()) return Collections.emptyList();
    final RPsiElement key = arguments.get(0);
    // Checked by the node's element type, so t('a.b') or t(:title) gets a reference while
    // t(key_var) or a key computed by a method call gets none.
    final boolean literal = key.getNode().getElementType() == RubyElementTypes.STRING_LITERAL || key.getNode().getElementType() == RubyElementTypes.SYMBOL;
    return literal ? Collections.singletonList(new I18nTranslateReference(key)) : Collections.<PsiReference>emptyList();
  }
}
