/*
 * Gives one HAML document two PSI trees, a HAML tree as the base language and a Ruby tree as the
 * template data language. The platform asks for a tree per language through createFile. The Ruby
 * tree is built directly, while the HAML tree comes from the registered parser definition. The
 * Ruby file records the HAML file as its original, so building the Ruby tree also fetches the HAML
 * tree.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLLanguage;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLRubyFileImpl;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public class HAMLFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {
  /**
   * Built on the first getLanguages call and reused afterwards; it holds the two languages for
   * which createFile builds a tree.
   */
  private Set<Language> languageSet = null;

  public HAMLFileViewProvider(final PsiManager manager, final VirtualFile file, final boolean physical) {
    super(manager, file, physical);
  }

  @NotNull
  @Override
  public Language getBaseLanguage() {
    return HAMLLanguage.INSTANCE;
  }

  @NotNull
  public Language getTemplateDataLanguage() {
    return RubyLanguage.INSTANCE;
  }

  @NotNull
  @Override
  public Set<Language> getLanguages() {
    if (languageSet == null) {
      final Set<Language> languages = new HashSet<Language>(2);
      languages.add(HAMLLanguage.INSTANCE);
      languages.add(RubyLanguage.INSTANCE);
      languageSet = languages;
    }
    return languageSet;
  }

  /**
   * The copy is made with physical set to false, so it is not tied to the editor's real file.
   */
  protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(final VirtualFile virtualFile) {
    return new HAMLFileViewProvider(getManager(), virtualFile, false);
  }

  @Override
  protected PsiFile createFile(Language lang) {
    if (lang == RubyLanguage.INSTANCE) {
      final HAMLRubyFileImpl rubyFile = new HAMLRubyFileImpl(this);
      // getPsi on the HAML language creates the HAML tree if it does not exist yet, so the Ruby
      // tree always points back to a HAML file of the same provider.
      rubyFile.setOriginalFile(getPsi(HAMLLanguage.INSTANCE));
      return rubyFile;
    } else if (lang == HAMLLanguage.INSTANCE) {
      final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
      // A parser definition must be registered for HAML, and the assert fails only when assertions
      // are enabled.
      assert parserDefinition != null;
      return parserDefinition.createFile(this);
    }
    // Languages other than HAML and Ruby get no tree.
    return null;
  }

}
