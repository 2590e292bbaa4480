/*
 * Turns the value of an HTML class or id attribute into one CSS class-or-id reference per name it
 * holds. isSuitableAttribute limits this to attributes named "class" or "id" in any letter case.
 * doExtractReferences splits the value through getClassNames and, via its consumer callback, finds
 * where each name sits in the text so the reference covers that name. getClassNames can also be
 * called on its own, with a null consumer, to get just the list of names.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssInHtmlClassOrIdReferenceProvider extends CssInHtmlReferenceProvider {
  protected void doExtractReferences(final String text, final PsiElement element, final List<PsiReference> references, int offset) {
    // An empty value yields no references.
    if (text.length() == 0) return;
    final boolean caseSensitive = AbstractTagUtil.isCaseSensitive(element.getContainingFile().getFileType());

    final int[] ndx = new int[] {0};
    getClassNames(text, element, new Consumer<String>() {
      public void consume(final String s) {
        // ndx is a one-element array so the anonymous consumer can update it. The search starts at
        // the end of the previous match, and offset shifts the range from value-relative to element-relative.
        ndx[0] = text.indexOf(s, ndx[0]);
        references.add(new HtmlCssClassOrIdReference(element,offset+ndx[0],offset+ndx[0] + s.length(), caseSensitive));
        // Moving past the match means a repeated name gets its own range: in "a a" the second "a"
        // is found at index 2, not 0.
        ndx[0] += s.length();
      }
    });
  }

  @NotNull
  public static List<String> getClassNames(final String text, final PsiElement element, @Nullable Consumer<String> fun) {
    String delim = " \t";
    if (element.getParent() instanceof XmlAttribute) {
      final XmlAttribute attr = (XmlAttribute)element.getParent();

      // Attributes whose name ends in "Classes" also split on commas, so "a,b c" yields a, b and
      // c.
      if (attr.getName().endsWith("Classes")) delim = " \t,";
    }

    StringTokenizer st = new StringTokenizer(text,delim);
    List<String> names = new ArrayList<String>();

    // StringTokenizer skips runs of delimiters, so no empty names are produced, and the consumer
    // sees names in text order.
    while(st.hasMoreTokens()) {
      final String s = st.nextToken();
      names.add(s);
      if (fun != null) fun.consume(s);
    }

    return names;
  }

  protected boolean isSuitableAttribute(String attrName, XmlAttribute xmlAttribute) {
    return attrName.equalsIgnoreCase("class") ||
           attrName.equalsIgnoreCase("id");
  }

}
