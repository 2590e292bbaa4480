/*
 * Completes and checks the keys of a Ruby hash argument whose allowed keys come from a
 * ParamDefHash. getAllVariants offers each defined key that no other pair in the same hash literal
 * already uses, and prefixes ":" unless the value element is already a symbol. Each variant
 * carries an insert handler that puts the caret after the "=>", writing " => " first when the
 * element is not yet a key of a pair. inspectReference first requires the value to be the child of
 * an association. Unless skipKeyCheck is set, it then looks a symbol or string-literal key up in
 * the definition and warns on unknown keys or on the wrong key kind.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefHash;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jruby.RubySymbol;

public class HashKeyParamDef extends ParamDef {
  /**
   * Source of allowed keys: getKey returns null for an unknown key, and a RubySymbol key
   * definition makes a string-literal key a type warning.
   */
  private final ParamDefHash hashDef;
  /**
   * When true, every symbol or string key inside an association is reported OK without looking it
   * up.
   */
  private final boolean skipKeyCheck;

  public HashKeyParamDef(final ParamDefHash hashDef, boolean skipKeyCheck) {
    this.hashDef = hashDef;
    this.skipKeyCheck = skipKeyCheck;
  }

  @Override
  protected Collection<? extends LookupElement> getAllVariants(ParamContext context) {
    List<LookupElement> result = new ArrayList<LookupElement>();
    final RPsiElement valueElement = context.getValueElement();
    // Variant text starts with ":" unless the value element is already an RSymbol, e.g. key name
    // becomes ":name" outside a symbol and "name" inside one.
    String key = "";
    if (!(valueElement instanceof RSymbol)) {
      key = ":";
    }

    // Sibling keys are compared with the bare definition keys k, before the ":" prefix is added.
    final Set<String> addedVariantKeys = collectSiblingKeys(valueElement);

    for (String k: hashDef.getKeys()) {
      if (hashDef.isSymbolKey(k) && valueElement instanceof RBaseString) continue;     // we can't suggest symbol completion in strings
      if (addedVariantKeys.contains(k)) continue;      // already has variant
      result.add(createHashKeyCompletionVariant(key + k, valueElement));
    }

    return result;
  }

  /**
   * Walks value, then its RAssoc, then the list that holds that association. It returns an empty
   * set when the value is not directly inside an association, or when that association sits in
   * neither an RAssocList nor an RListOfExpressions.
   */
  private static Set<String> collectSiblingKeys(RPsiElement valueElement) {
    final PsiElement parent = valueElement.getParent();
    if (!(parent instanceof RAssoc)) return Collections.emptySet();
    final RAssoc assoc = (RAssoc) parent;
    if (assoc.getParent() instanceof RAssocList) {
      return collectKeys(((RAssocList)assoc.getParent()).getElements(), assoc);
    } else if (assoc.getParent() instanceof RListOfExpressions) {
      return collectKeys(((RListOfExpressions)assoc.getParent()).getElements(), assoc);
    } else
      return Collections.emptySet();
  }

  /**
   * Skips the association being edited, so the key under the caret never hides itself, and skips
   * elements that are not associations. Key text comes from RubyPsiUtil.getElementText, the same
   * form that hashDef keys are matched against.
   */
  private static Set<String> collectKeys(List<RPsiElement> list, RAssoc assoc) {
    Set<String> variantKeys = new HashSet<String>();
    for (final RPsiElement element : list) {
      if (element == assoc) continue;
      if (!(element instanceof RAssoc)) continue;
      final RPsiElement key = ((RAssoc)element).getKey();
      if (key != null) variantKeys.add(RubyPsiUtil.getElementText(key));
    }
    return variantKeys;
  }

  @NotNull 
  public InspectionResult inspectReference(ParamContext context) {
    final RPsiElement rPsiElement = context.getValueElement();
    final PsiElement parent = rPsiElement.getParent();
    // A value outside any association is not a hash key at all, so the result is not applicable
    // with the label "hash".
    if (!(parent instanceof RAssoc)) {
      InspectionResult result = InspectionResult.createNotApplicableResult(rPsiElement, "hash");
      if (result != null) {
        return result;
      }
    } else {
      // Only symbol and string-literal keys are looked up. Other key expressions, and all keys
      // when skipKeyCheck is set, fall through to OK.
      if (!skipKeyCheck && (rPsiElement instanceof RSymbol || rPsiElement instanceof RStringLiteral)) {
        final String key = RubyPsiUtil.getElementText(rPsiElement);
        final Object keyDef = hashDef.getKey(key);

        if (keyDef == null) {
          // Unknown key: the warning quotes the key as written in the source.
          InspectionResult result = InspectionResult.createWarningResult(rPsiElement, RBundle.message("inspection.paramdef.hash.unexpected.key", rPsiElement.getText()));
          if (result != null) {
            return result;
          }
        } else if (keyDef instanceof RubySymbol && rPsiElement instanceof RStringLiteral) {
          InspectionResult result = InspectionResult.createWarningResult(rPsiElement, RBundle.message("inspection.paramdef.hash.unexpected.key.type", ((RStringLiteral)rPsiElement).getContent()));
          if (result != null) {
            return result;
          }
        } else {
          InspectionResult result = InspectionResult.createOkResult(rPsiElement);
          if (result != null) {
            return result;
          }
        }
      } else {
        InspectionResult result = InspectionResult.createOkResult(rPsiElement);
        if (result != null) {
          return result;
        }
      }
    }
    // Reached only when a result factory returned null, so the @NotNull contract still holds.
    throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/HashKeyParamDef.inspectReference must not return null");
  }

  /**
   * Builds a lookup element with the hash-key icon in the PARAMDEF_HASH_KEY group. Its handler
   * runs after the text s has been inserted in place of child.
   */
  public static LookupElement createHashKeyCompletionVariant(String s, final RPsiElement child) {
    InsertHandler<LookupElement> handler = new InsertHandler<LookupElement>() {
      public void handleInsert(InsertionContext context, LookupElement element) {
        Editor editor = context.getEditor();
        final int tailOffset = context.getTailOffset();
        int offset;

        final PsiElement parent = child.getParent();

        // The pair already has its arrow and value, so the caret moves by the gap between the
        // key's end and the pair's last child. With identifier end 12, key end 10 and last child
        // at 14, the caret goes to 12 + 14 - 10 = 16.
        if (parent instanceof RAssoc) {
          final RAssoc rAssoc = (RAssoc) parent;
          final RPsiElement key = rAssoc.getKey();
          assert key != null;
          final PsiElement lastChild = rAssoc.getLastChild();
          assert lastChild != null;
          offset = context.getOffsetMap().getOffset(CompletionInitializationContext.IDENTIFIER_END_OFFSET) + lastChild.getTextOffset() - key.getTextRange().getEndOffset();
        } else {
          // No pair yet: " => " (4 characters) is written at the tail and the caret lands just
          // after it, e.g. tail 20 gives caret 24.
          offset = tailOffset + 4;
          editor.getDocument().insertString(tailOffset, " => ");
        }

        editor.getCaretModel().moveToOffset(offset);
        assert !PsiDocumentManager.getInstance(context.getProject()).isDocumentBlockedByPsi(editor.getDocument()) : "InsertHandler has left document locked by PSI operations: " + this;
        // The tail type follows the character that finished completion, and it is applied at the
        // tail offset taken before " => " was inserted.
        TailType tailType = LookupItem.getDefaultTailType(context.getCompletionChar());
        if (tailType != null) {
          tailType.processTail(editor, tailOffset);
        }

        editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);

        editor.getSelectionModel().removeSelection();
      }
    };
    return ParamDefImplUtil.createLookupElement(s, null, child, RubyIcons.HASH_KEY_ICON, handler, RubyCompletionGrouping.PARAMDEF_HASH_KEY);
  }
}
