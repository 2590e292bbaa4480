/*
 * Checks that the SASS colour settings page's demo text shows exactly the keys the page lists. The
 * demo text is lexed with the page's own highlighter, the keys of each token are collected, and
 * that set is compared with the keys of the page's attribute descriptors.
 */
package launcher;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SassColorsPageTest {
  /** The registered SASS colour settings page shows a sample of each of its colour keys in its demo text. */
  @Test
  void theDemoTextShowsEveryKeyOfThePage() throws Exception {
    // Plug-ins are loaded without running a verb, so that the colour settings page extension is
    // registered.
    new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).loadPlugins();
    ColorSettingsPage page = (ColorSettingsPage)Arrays.stream(Extensions.getExtensions("com.intellij.colorSettingsPage"))
      .filter(p -> ((ColorSettingsPage)p).getDisplayName().equals("SASS")).findFirst().get();
    SyntaxHighlighter highlighter = page.getHighlighter();
    Lexer lexer = highlighter.getHighlightingLexer();
    Set<TextAttributesKey> shown = new LinkedHashSet<>();
    // A null token type marks the end of the text.
    for (lexer.start(page.getDemoText()); lexer.getTokenType() != null; lexer.advance()) {
      shown.addAll(Arrays.asList(highlighter.getTokenHighlights(lexer.getTokenType())));
    }
    Set<TextAttributesKey> listed = new LinkedHashSet<>();
    for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) listed.add(descriptor.getKey());
    // Both directions count: a listed key missing from the demo, or a highlighted key the page
    // does not list, fails the test; order is ignored.
    assertEquals(listed, shown);
  }
}
