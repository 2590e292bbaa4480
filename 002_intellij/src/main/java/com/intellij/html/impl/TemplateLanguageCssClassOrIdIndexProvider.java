/*
 * Indexes CSS class and id attributes in template files whose data language is HTML or XHTML, by
 * walking the PSI tree of that data language. Files without a PSI file, or with another view
 * provider or data language, get no entries. The provider names no languages of its own, yet
 * reports support for every language and marks itself dynamic.
 */
package com.intellij.html.impl;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.css.CssClassOrIdIndexProvider;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.text.StringTokenizer;

import org.jetbrains.annotations.NotNull;

public class TemplateLanguageCssClassOrIdIndexProvider extends CssClassOrIdIndexProvider {
  @NotNull
  public Language[] getSupportedLanguages() {
    return new Language[0];
  }

  public void indexAttributes(final CharSequence contentAsText, @NotNull final IdIndexCallback callback, final FileContent fileContent) {
    final PsiFile contentPsiFile = fileContent.getPsiFile();
    if (contentPsiFile == null) return;
    final FileViewProvider viewProvider = contentPsiFile.getViewProvider();
    if (!(viewProvider instanceof TemplateLanguageFileViewProvider)) return;
    final Language dataLanguage = ((TemplateLanguageFileViewProvider)viewProvider).getTemplateDataLanguage();
    if (dataLanguage != HTMLLanguage.INSTANCE && dataLanguage != XHTMLLanguage.INSTANCE) return;
    // This is the PSI tree of the HTML part of the template, and the visitor below walks it rather
    // than the template file itself.
    final PsiFile dataPsiFile = viewProvider.getPsi(dataLanguage);

    final XmlRecursiveElementVisitor visitor = new XmlRecursiveElementVisitor(true) {
      @Override public void visitXmlAttribute(final XmlAttribute attribute) {
        super.visitXmlAttribute(attribute);

        final String name = attribute.getName();
        // A name ending in "id" (as HtmlCssClassOrIdReference.isIdAttribute has it) is an id, while
        // "class" is a case-insensitive substring test; "id" is checked first, so a name such as
        // classId is indexed as an id.
        if (name.toLowerCase().endsWith("id")) {
          final XmlAttributeValue xmlAttributeValue = attribute.getValueElement();
          if (xmlAttributeValue != null) {
            // todo: decode value? should we?
            callback.index(xmlAttributeValue.getTextOffset(), xmlAttributeValue.getTextOffset(), name, attribute.getValue(), true);
          }
        }
        else if (name.toLowerCase().contains("class")) {
          final XmlAttributeValue xmlAttributeValue = attribute.getValueElement();
          if (xmlAttributeValue != null) {
            final int textOffset = xmlAttributeValue.getTextOffset();
            // todo: decode value? should we?
            final String value = xmlAttributeValue.getValue();
            // Unlike the plain HTML provider, commas also separate class names here, so class="a,
            // b" yields a and b, each reported with the id flag false.
            final StringTokenizer st = new StringTokenizer(value," \t,");
            while (st.hasMoreTokens()) {
              final String s = st.nextToken();
              // Each name's end offset adds the tokenizer's current position to the value
              // element's text offset, the same way the plain HTML provider offsets its class
              // names.
              callback.index(textOffset, textOffset + st.getCurrentPosition(), name, s, false);
            }
          }
        }
      }
    };
    assert dataPsiFile != null;
    dataPsiFile.accept(visitor);
  }

  @Override
  public boolean isDynamicProvider() {
    return true;
  }

  @Override
  public boolean supportsLanguage(@NotNull final Language language, final String fileName) {
    return true;
  }
}
