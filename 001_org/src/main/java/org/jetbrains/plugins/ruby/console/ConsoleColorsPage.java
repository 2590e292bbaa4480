/*
 * Provides the color settings page for Ruby console output: eight text attribute keys, one for
 * console output and seven for ANSI colors, each with a label from RBundle. The page has no
 * separate color entries and an icon for the settings list. DEMO_TEXT wraps sample lines in tags,
 * and tagToDescriptorMap ties each tag name to the same key listed in attributeDescriptors, so the
 * preview shows each setting on its own line. Untagged preview text, such as the comment lines and
 * the ">>" input, is colored by the Ruby syntax highlighter from getHighlighter.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubySyntaxHighlighter;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class ConsoleColorsPage implements ColorSettingsPage {

  /**
   * Each tag name here must appear as a key in tagToDescriptorMap. For example, <cyan>…</cyan> is
   * previewed with ConsoleHighlighter.CYAN.
   */
  private final static String DEMO_TEXT =
    "# Ruby Script output\n" +
    "<red>ANSI: red</red>\n" +
    "<green>ANSI: green</green>\n" +
    "<yellow>ANSI: yellow</yellow>\n" +
    "<blue>ANSI: blue</blue>\n" +
    "<magenta>ANSI: magenta</magenta>\n" +
    "<cyan>ANSI: cyan</cyan>\n" +
    "<gray>ANSI: gray</gray>\n\n" +
    "# IRB/Rails Console\n" +
    ">> puts 'Hello world'   #input here\n" +
    "<out>Hello world</out>\n" +
    "<out>=> nil</out>";

  /**
   * Entries appear in the settings list in this order. Each key here is also reachable from a tag
   * in DEMO_TEXT.
   */
  private final static AttributesDescriptor[] attributeDescriptors = new AttributesDescriptor[] {
    new AttributesDescriptor(RBundle.message("color.settings.console.output"), ConsoleHighlighter.OUT),
    new AttributesDescriptor(RBundle.message("color.settings.console.red"), ConsoleHighlighter.RED),
    new AttributesDescriptor(RBundle.message("color.settings.console.green"), ConsoleHighlighter.GREEN),
    new AttributesDescriptor(RBundle.message("color.settings.console.yellow"), ConsoleHighlighter.YELLOW),
    new AttributesDescriptor(RBundle.message("color.settings.console.blue"), ConsoleHighlighter.BLUE),
    new AttributesDescriptor(RBundle.message("color.settings.console.magenta"), ConsoleHighlighter.MAGENTA),
    new AttributesDescriptor(RBundle.message("color.settings.console.cyan"), ConsoleHighlighter.CYAN),
    new AttributesDescriptor(RBundle.message("color.settings.console.gray"), ConsoleHighlighter.GRAY)
  };

  /**
   * The keys are the exact tag names used in DEMO_TEXT. It is filled once by the static block
   * below and never changed afterwards.
   */
  private static final Map<String, TextAttributesKey> tagToDescriptorMap = new HashMap<String, TextAttributesKey>();

  static {
    tagToDescriptorMap.put("out", ConsoleHighlighter.OUT);
    tagToDescriptorMap.put("red", ConsoleHighlighter.RED);
    tagToDescriptorMap.put("green", ConsoleHighlighter.GREEN);
    tagToDescriptorMap.put("yellow", ConsoleHighlighter.YELLOW);
    tagToDescriptorMap.put("blue", ConsoleHighlighter.BLUE);
    tagToDescriptorMap.put("magenta", ConsoleHighlighter.MAGENTA);
    tagToDescriptorMap.put("cyan", ConsoleHighlighter.CYAN);
    tagToDescriptorMap.put("gray", ConsoleHighlighter.GRAY);
  }

  @Nullable
  @Override
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    // Every call returns the same static map instance.
    return tagToDescriptorMap;
  }

  /**
   * An empty array, because the page offers only text attributes and no standalone color entries.
   */
  private static final ColorDescriptor[] colorDescriptors = new ColorDescriptor[0];

  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("color.settings.console.name");
  }

  @NotNull
  public Icon getIcon() {
    return RubyIcons.RUBY_RUN_CONFIGURATION_SCRIPT;
  }

  @Override
  @NotNull
  public AttributesDescriptor[] getAttributeDescriptors() {
    return ConsoleColorsPage.attributeDescriptors;
  }

  @Override
  @NotNull
  public ColorDescriptor[] getColorDescriptors() {
    return colorDescriptors;
  }

  @Override
  @NotNull
  public SyntaxHighlighter getHighlighter() {
    // A new highlighter is built on each call, at the default language level.
    return new RubySyntaxHighlighter(LanguageLevel.DEFAULT);
  }

  @Override
  @NotNull
  public String getDemoText() {
    return DEMO_TEXT;
  }
}
