/*
 * Splits Ruby identifiers into words for spell checking after trimming Ruby's leading sigils and
 * trailing suffixes, and serves one lazily created shared instance through getInstance.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.spellchecker.inspections.CheckArea;
import com.intellij.spellchecker.inspections.IdentifierSplitter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RubyIndentifierSplitter extends IdentifierSplitter {
  private static final NotNullLazyValue<RubyIndentifierSplitter> ourInstance = new NotNullLazyValue<RubyIndentifierSplitter>() {
      @NotNull
      protected RubyIndentifierSplitter compute() {
        return new RubyIndentifierSplitter();
      }
    };

    public List<CheckArea> split(@Nullable String text) {
      if (text == null) return super.split(text);

      int startIndex = 0;
      int endIndex = text.length();

      if (text.startsWith("@@")) {
        startIndex += "@@".length();
      }
      else if (text.startsWith("@")) {
        startIndex += "@".length();
      }

      if (text.endsWith("?") || text.endsWith("!") || text.endsWith("=")) {
        endIndex--;
      }

      return split(text, new TextRange(startIndex, endIndex));
    }

    public static RubyIndentifierSplitter getInstance() {
      return ourInstance.getValue();
    }
}
