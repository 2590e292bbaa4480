/*
 * Defines the color settings page for SASS, which lets users restyle each SASS token kind and
 * previews the result. The settings screen reads the eight attribute descriptors to build its list
 * and colors the demo snippet with a fresh SASSSyntaxHighlighter. Every descriptor points at a
 * TextAttributesKey from SASSHighlighter, so the preview and the real editor share one set of
 * keys.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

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

public class SASSColorsPage implements ColorSettingsPage {


    /**
     * Sample source shown in the preview pane, chosen so each highlighted token kind appears at
     * least once: loud and silent comments, a constant, a string, a directive, a mixin definition
     * and use, attributes and numbers.
     */
    private static final String demoText = (
        "/* Some loud comment here */\n" +
        "// And silent one\n" +
        "\n" +
        "!number = 123\n" +
        "@import foo + !number + \".css\"\n" +
        "=large-text\n" +
        "  :font\n" +
        "     :family Arial\n" +
        "     :size 20px\n" +
        "     :weight bold\n" +
        "  :color #ff0000\n" +
        "\n" +
        "#main p\n" +
        "  +large-text\n" +
        "    color: #00ddcc\n" +
        "    :width 97%"
      );


    /**
     * Pairs each localized label with the key it controls; adding a token kind to the page means
     * adding an entry here.
     */
    private static final AttributesDescriptor[] attributeDescriptors = {
        new AttributesDescriptor(RBundle.message("color.settings.sass.rule"), SASSHighlighter.RULE),
        new AttributesDescriptor(RBundle.message("color.settings.sass.attribute"), SASSHighlighter.ATTRIBUTE),
        new AttributesDescriptor(RBundle.message("color.settings.sass.constant"), SASSHighlighter.CONSTANT),
        new AttributesDescriptor(RBundle.message("color.settings.sass.string"), SASSHighlighter.STRING),
        new AttributesDescriptor(RBundle.message("color.settings.sass.directive"), SASSHighlighter.DIRECTIVE),
        new AttributesDescriptor(RBundle.message("color.settings.sass.mixin"), SASSHighlighter.MIXIN),
        new AttributesDescriptor(RBundle.message("color.settings.sass.comment"), SASSHighlighter.COMMENT),
        new AttributesDescriptor(RBundle.message("color.settings.sass.number"), SASSHighlighter.NUMBER),        
    };

    /**
     * Left empty, so the demo text carries no extra tag markup and all its coloring comes from the
     * lexer-driven highlighter.
     */
    private static final Map<String, TextAttributesKey> additionalHighlightingTags = new HashMap<String, TextAttributesKey>();

    /**
     * Zero-length array: the page offers no standalone color settings, only per-token text
     * attributes.
     */
    private static final ColorDescriptor[] colorDescriptors = new ColorDescriptor[0];

    @Override
    @Nullable
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
      return additionalHighlightingTags;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return RBundle.message("color.settings.sass.name");
    }

    @NotNull
    public Icon getIcon() {
      return RailsIcons.SASS_ICON;
    }

    @Override
    @NotNull
    public AttributesDescriptor[] getAttributeDescriptors() {
      return attributeDescriptors;
    }

    @Override
    @NotNull
    public ColorDescriptor[] getColorDescriptors() {
      return colorDescriptors;
    }

    @Override
    @NotNull
    public SyntaxHighlighter getHighlighter() {
      // Builds a new highlighter on each call rather than keeping a shared one.
      return new SASSSyntaxHighlighter();
    }

    @Override
    @NotNull
    public String getDemoText() {
      return demoText;
    }
}
