/*
 * Resolves the key written as a translate-call argument to the matching key-value pairs in the
 * module's locale files. getRangeInElement cuts the key out of the argument text. A key starting
 * with "." gets the view's controller and view name as a prefix. The key is then split on dots and
 * looked up in each locale file through an adapter, and each file that has it gives one result.
 * resolve gives a target only when exactly one file holds the key, completion offers every key of
 * the module's dictionary, and renaming or rebinding leaves the argument as it is.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nCachedDictionary;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

import java.util.ArrayList;
import java.util.List;

/** The key argument of a translate call, resolved to its pairs in the module's locale files (one a locale). */
public class I18nTranslateReference implements PsiPolyVariantReference {
  private final RPsiElement argument;

  public I18nTranslateReference(final RPsiElement argument) {
    this.argument = argument;
  }

  public RPsiElement getArgument() {
    return argument;
  }

  public PsiElement getElement() {
    return argument;
  }

  /** The key without its quotes or symbol colon. */
  public TextRange getRangeInElement() {
    final String text = argument.getText();
    // For a symbol such as :title the range skips only the colon, (1,6). For a quoted 'title' of 7
    // characters it skips both quotes, also (1,6). Math.max keeps the end at 1 or more, so
    // one-character text gives an empty range rather than a reversed one.
    return text.startsWith(":") ? new TextRange(1, text.length()) : new TextRange(1, Math.max(1, text.length() - 1));
  }

  public String getCanonicalText() {
    final TextRange range = getRangeInElement();
    return argument.getText().substring(range.getStartOffset(), range.getEndOffset());
  }

  /** In a view, what a key starting with "." is relative to: the controller and view, "admin.users.show"; null elsewhere. */
  @Nullable
  public String getViewPrefix() {
    final RailsView view = RailsView.fromFile(argument.getContainingFile());
    // A nested controller name such as admin/users becomes admin.users, so the prefix follows the
    // nesting of the YAML keys.
    return view == null || view.getController() == null ? null : view.getController().getName().replace('/', '.') + "." + view.getName();
  }

  /** The module's cached dictionary (built again when a locale file changes), else one built now. */
  public I18nDictionary getDictionary() {
    final com.intellij.openapi.module.Module module = ModuleUtil.findModuleForPsiElement(argument);
    final I18nCachedDictionary cached = module == null ? null : I18nCachedDictionary.getInstance(module);
    return cached != null ? cached.getDictionary() : I18nUtil.createDictionary(module);
  }

  public ResolveResult[] multiResolve(final boolean incompleteCode) {
    final String key = getCanonicalText();
    final String prefix = getViewPrefix();
    // Example: ".title" in view show of controller admin/users becomes "admin.users.show.title". A
    // key without the leading dot, or any key outside a view, stays as written.
    final String fullKey = prefix != null && key.startsWith(".") ? prefix + key : key;
    final List<ResolveResult> results = new ArrayList<ResolveResult>();
    for (YAMLFile file : I18nUtil.getAllLocaleFiles(ModuleUtil.findModuleForPsiElement(argument))) {
      // The dotted key becomes a path of nested pairs, so "a.b.c" is looked up as a, then b inside
      // it, then c.
      final YAMLKeyValue record = new I18nYAMLAdapter(file).getRecord(fullKey.split("\\."));
      if (record != null) results.add(new PsiElementResolveResult(record));
    }
    return results.toArray(new ResolveResult[results.size()]);
  }

  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    // A key defined in two or more files, such as en.yml and de.yml, is ambiguous here and gives
    // null; callers that need every target use multiResolve.
    return results.length == 1 ? results[0].getElement() : null;
  }

  public PsiElement handleElementRename(final String newElementName) {
    return argument;
  }

  public PsiElement bindToElement(final PsiElement element) {
    return argument;
  }

  public boolean isReferenceTo(final PsiElement element) {
    for (ResolveResult result : multiResolve(false)) {
      // The comparison is by identity, so the element must be the very pair object that resolving
      // yields.
      if (result.getElement() == element) return true;
    }
    return false;
  }

  public Object[] getVariants() {
    return getDictionary().getAllKeys().toArray();
  }

  public boolean isSoft() {
    return false;
  }
}
