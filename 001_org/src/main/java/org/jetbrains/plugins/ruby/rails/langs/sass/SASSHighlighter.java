/*
 * Declares the text attribute keys for each SASS token kind and their default looks. Each default
 * is a copy of a standard platform style; four copies then get a new foreground color, and only
 * after that is every key built from its default. Field order matters: static fields and the
 * static block run top to bottom, so moving the key declarations above the static block would
 * create keys whose defaults lack the adjusted colors.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

import org.jetbrains.annotations.NonNls;

public class SASSHighlighter {

    // Text attributes
    @NonNls
    static final String RULE_ID = "SASS_RULE";

    @NonNls
    static final String ATTRIBUTE_ID = "SASS_ATTRIBUTE";

    @NonNls
    static final String CONSTANT_ID = "SASS_CONSTANT";

    @NonNls
    static final String STRING_ID = "SASS_STRING";

    @NonNls
    static final String DIRECTIVE_ID = "SASS_DIRECTIVE";

    @NonNls
    static final String MIXIN_ID = "SASS_MIXIN";

    @NonNls
    static final String COMMENT_ID = "SASS_COMMENT";

    @NonNls
    static final String NUMBER_ID = "SASS_NUMBER";

    public static final TextAttributes RULE_DEFAULT_ATTRS =
            SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();

    public static final TextAttributes ATTRIBUTE_DEFAULT_ATTRS =
            SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();
    
    public static final TextAttributes CONSTANT_DEFAULT_ATTRS =
            SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();

    public static final TextAttributes STRING_DEFAULT_ATTRS =
            SyntaxHighlighterColors.STRING.getDefaultAttributes().clone();

    public static final TextAttributes DIRECTIVE_DEFAULT_ATTRS =
            SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();

    public static final TextAttributes MIXIN_DEFAULT_ATTRS =
            SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();

    public static final TextAttributes COMMENT_DEFAULT_ATTRS =
            SyntaxHighlighterColors.DOC_COMMENT.getDefaultAttributes().clone();

    public static final TextAttributes NUMBER_DEFAULT_ATTRS =
            SyntaxHighlighterColors.NUMBER.getDefaultAttributes().clone();


    static {
        // Overrides only the foreground; the font style and other settings copied from the keyword
        // style stay as they were.
        ATTRIBUTE_DEFAULT_ATTRS.setForegroundColor(Color.BLACK);
        CONSTANT_DEFAULT_ATTRS.setForegroundColor(new Color(128, 0, 128));
        DIRECTIVE_DEFAULT_ATTRS.setForegroundColor(Color.BLUE);
        MIXIN_DEFAULT_ATTRS.setForegroundColor(new Color(0, 128, 128));
    }

    /**
     * Each key is built from its adjusted default, which the static block above has already set.
     */
    public static final TextAttributesKey RULE =
      TextAttributesKey.createTextAttributesKey(RULE_ID, RULE_DEFAULT_ATTRS);

    public static final TextAttributesKey ATTRIBUTE =
      TextAttributesKey.createTextAttributesKey(ATTRIBUTE_ID, ATTRIBUTE_DEFAULT_ATTRS);
    
    public static final TextAttributesKey CONSTANT =
      TextAttributesKey.createTextAttributesKey(CONSTANT_ID, CONSTANT_DEFAULT_ATTRS);    

    public static final TextAttributesKey STRING =
      TextAttributesKey.createTextAttributesKey(STRING_ID, STRING_DEFAULT_ATTRS);

    public static final TextAttributesKey DIRECTIVE =
          TextAttributesKey.createTextAttributesKey(DIRECTIVE_ID, DIRECTIVE_DEFAULT_ATTRS);

    public static final TextAttributesKey MIXIN =
          TextAttributesKey.createTextAttributesKey(MIXIN_ID, MIXIN_DEFAULT_ATTRS);

    public static final TextAttributesKey COMMENT =
      TextAttributesKey.createTextAttributesKey(COMMENT_ID, COMMENT_DEFAULT_ATTRS);

    public static final TextAttributesKey NUMBER =
      TextAttributesKey.createTextAttributesKey(NUMBER_ID, NUMBER_DEFAULT_ATTRS);

    /**
     * Private constructor: the class only holds constants.
     */
    private SASSHighlighter() {
    }
}
