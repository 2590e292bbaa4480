/*
 * Supplies the IDE's color settings page for HAML: a display name and icon, the highlighting keys
 * a user can recolor, and a sample document painted live with a HAMLSyntaxHighlighter so each
 * change shows at once. All data are static constants built once when the class loads, and the
 * page holds no other state. No extra markup tags or plain color entries are offered.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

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
import org.jetbrains.plugins.ruby.rails.RailsIcons;

public class HAMLColorsPage implements ColorSettingsPage {
  /**
   * Sample shown in the preview pane; it contains tags, ids, classes, a '|' line continuation, a
   * '/' comment, '-' and '=' Ruby code and a ':' filter, so the descriptor entries below have text
   * to color.
   */
  private static final String DEMO_TEXT =
          "!!! XML\n" +
          "%html{ :xmlns => \"http://www.w3.org/1999/xhtml\", :lang => \"en\", 'xml:lang' => \"en\" }\n" +
          " %head\n" +
          "   %title BoBlog\n" +
          " %body\n" +
          "   #header\n" +
          "     %h1 Best |\n" +
          " Blog ever |\n" +
          "  /Some comment here\n" +
          "   #content\n" +
          "     - @entries.each do |entry|\n" +
          "     .entry\n" +
          "     %h3.title= entry.title\n" +
          "       %p.body= entry.body\n" +
          " :textile\n" +
          " %p Copyright \u00a9 *Bob*";

  /**
   * Each entry pairs a label from RBundle with a key of HAMLHighlighter; a key left out of this
   * array cannot be recolored on this page, even if the highlighter uses it.
   */
  private static final AttributesDescriptor[] ATTRIBUTE_DESCRIPTORS = new AttributesDescriptor[] {
          new AttributesDescriptor(RBundle.message("color.settings.haml.tag"), HAMLHighlighter.TAG),
          new AttributesDescriptor(RBundle.message("color.settings.haml.class"), HAMLHighlighter.CLASS),
          new AttributesDescriptor(RBundle.message("color.settings.haml.id"), HAMLHighlighter.ID),
          new AttributesDescriptor(RBundle.message("color.settings.haml.comment"), HAMLHighlighter.COMMENT),
          new AttributesDescriptor(RBundle.message("color.settings.haml.xhtml"), HAMLHighlighter.XHTML),
          new AttributesDescriptor(RBundle.message("color.settings.haml.ruby.code"), HAMLHighlighter.RUBY_CODE),
          new AttributesDescriptor(RBundle.message("color.settings.haml.evaluator"), HAMLHighlighter.RUBY_START),
          new AttributesDescriptor(RBundle.message("color.settings.haml.text"), HAMLHighlighter.TEXT),
          new AttributesDescriptor(RBundle.message("color.settings.haml.line.continuation"), HAMLHighlighter.LINE_CONTINUATION),
          new AttributesDescriptor(RBundle.message("color.settings.haml.filter"), HAMLHighlighter.FILTER),
          new AttributesDescriptor(RBundle.message("color.settings.haml.filter.content"), HAMLHighlighter.FILTER_CONTENT)
  };
  /**
   * Left empty, so the demo text is used as is and nothing is colored apart from what the
   * highlighter's tokens produce.
   */
  private static final Map<String, TextAttributesKey> TAG_TO_DESCRIPTOR_MAP = new HashMap<String, TextAttributesKey>();

  /**
   * Empty because every setting on this page is a text attribute rather than a plain color.
   */
  private static final ColorDescriptor[] COLOR_DESCRIPTORS = new ColorDescriptor[0];

  @Nullable
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    return TAG_TO_DESCRIPTOR_MAP;
  }

  @NotNull
  public String getDisplayName() {
    return RBundle.message("color.settings.haml.name");
  }

  @NotNull
  public Icon getIcon() {
    return RailsIcons.HAML_ICON;
  }

  @NotNull
  public AttributesDescriptor[] getAttributeDescriptors() {
    return ATTRIBUTE_DESCRIPTORS;
  }

  @NotNull
  public ColorDescriptor[] getColorDescriptors() {
    return COLOR_DESCRIPTORS;
  }

  @NotNull
  public SyntaxHighlighter getHighlighter() {
    // A new instance is returned on each call; the preview colors DEMO_TEXT through this
    // highlighter's mapping from token types to the keys listed above.
    return new HAMLSyntaxHighlighter();
  }

  @NotNull
  public String getDemoText() {
    return DEMO_TEXT;
  }
}
