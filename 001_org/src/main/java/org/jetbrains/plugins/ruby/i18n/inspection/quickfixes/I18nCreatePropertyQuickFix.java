/*
 * Adds a missing Rails i18n translation entry for the argument of a translate call. applyFix finds
 * the enclosing call and takes the dictionary from the call's first reference. The locale, key and
 * value come either from a test triple stored on the file or from a dialog. The dialog offers only
 * the locale files that still lack a non-blank value for the key. The value is quoted and escaped,
 * then written through the locale's adapter inside a write action wrapped in an undoable command.
 */
package org.jetbrains.plugins.ruby.i18n.inspection.quickfixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateReference;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nCreatePropertyQuickFix implements LocalQuickFix {
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.rails.i18n.inspection.quickfixes." +
                                                       "I18nCreatePropertyQuickFix");
  /**
   * When the containing file carries this (locale, key, value) triple, the fix writes those values
   * directly and never opens the dialog.
   */
  public static final Key<Trinity<String, String, String>> TEST_VALUES = Key.create("RAILS_I18N_CREATE_PROPERTY_TEST_VALUES");

  private final String name;

  public I18nCreatePropertyQuickFix(String name) {
    this.name = name;
  }

  @NotNull
  @Override
  public String getName() {
    return name;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("inspection.group.rails.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement element = descriptor.getPsiElement();

    final Trinity<String, String, String> userData = element.getContainingFile().getUserData(TEST_VALUES);
    if (userData != null) {
      applyFix(project, element, userData.first, userData.second, userData.third);
    } else {
      applyFix(project, element, null, null, null);
    }
  }

  public void applyFix(@NotNull final Project project, @NotNull final PsiElement element,
                       final String locale, final String key, final String value) {
    final RCall rCall = RCallNavigator.getByRArgument(element);
    LOG.assertTrue(rCall != null, "RCall cannot be null here");

    // Only the first reference built for the call is used, and it is cast to
    // I18nTranslateReference, so the call type must create that kind of reference first.
    final PsiReference reference = rCall.getCallType().createReferences(rCall, rCall.getArguments()).iterator().next();
    final I18nDictionary dictionary = ((I18nTranslateReference) reference).getDictionary();
    final String selectedKey;
    final String selectedValue;
    final YAMLFile selectedLocale;

    I18nCreatePropertyDialog dialog;
    // All three values must be non-null to skip the dialog; a partly filled triple falls through
    // to the interactive path.
    if (key != null && value != null && locale != null) {
      dialog = null;
      selectedKey = key;
      selectedValue = value;
      // Takes the first file registered for the locale; an empty collection makes next() throw
      // NoSuchElementException.
      selectedLocale = dictionary.getLocaleFilesByLocale(locale).iterator().next();
    } else {
      final Collection<YAMLFile> allFiles = new ArrayList<YAMLFile>(dictionary.getAllLocaleFiles());
      for (ResolveResult result : ((I18nTranslateReference) reference).multiResolve(false)) {
        // Drops each file where the key already resolves to a non-blank value. A key present with
        // an empty or whitespace-only value keeps its file on offer.
        if (!StringUtil.isEmptyOrSpaces(((YAMLKeyValue) result.getElement()).getValueText())) {
          allFiles.remove(result.getElement().getContainingFile());
        }
      }

      // LinkedHashMap keeps file order for the dialog's locale list. Two files with the same
      // presentable name collapse into one entry, and the later file wins.
      Map<String, YAMLFile> map = new LinkedHashMap<String, YAMLFile>();
      for (YAMLFile file : allFiles) {
        map.put(dictionary.getLocaleFilePresentableName(file), file);
      }

      dialog = new I18nCreatePropertyDialog(element.getProject(), getFullKey((I18nTranslateReference) reference), null,
                                            map.keySet(),
                                            dictionary.getAllKeys());
      dialog.show();
      selectedKey = dialog.getPropertyKey();
      selectedValue = dialog.getPropertyValue();
      selectedLocale = map.get(dialog.getSelectedLocale());
    }

    // A cancelled dialog writes nothing; the test path has no dialog and always proceeds.
    if (dialog != null && !dialog.isOK()) {
      return;
    }

    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        CommandProcessor.getInstance().executeCommand(project, new Runnable() {
          @Override
          public void run() {
            // Backslashes are doubled before quotes are escaped. For example, say "hi"\ becomes
            // "say \"hi\"\\". Escaping quotes first would double the backslashes just added.
            dictionary.getRailsI18nAdapterByLocale(selectedLocale)
                    .createI18nRecord(selectedKey, "\"" + selectedValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
          }
        }, "RailsI18n create property fix", project);
      }
    });
  }

  /**
   * Expands a relative key against the view prefix: ".title" with prefix "users.index" gives
   * "users.index.title". With no prefix, or with a key not starting with a dot, the canonical text
   * is returned unchanged.
   */
  private static String getFullKey(I18nTranslateReference reference) {
    final String text = reference.getCanonicalText();
    final String viewPrefix = reference.getViewPrefix();

    if (viewPrefix != null && text.startsWith(".")) {
      return viewPrefix + text;
    }

    return text;
  }
}
