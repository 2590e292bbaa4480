/*
 * Defines the editor color keys for HAML tokens together with their default text attributes. Each
 * default is cloned from a platform color key, and some of the clones are then adjusted in the
 * static block. A TextAttributesKey is then created from each id and its default, and the syntax
 * highlighter maps token types onto these keys. Java runs field initializers and the static block
 * in text order, so the adjustments are made before the keys further down are created from those
 * defaults.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

import org.jetbrains.annotations.NonNls;

public class HAMLHighlighter {
  /**
   * These strings are the external names of the color keys, and the platform identifies a
   * TextAttributesKey by its name, so renaming one yields a different key.
   */
  @NonNls
  static final String TAG_ID = "HAML_TAG";
  @NonNls
  static final String CLASS_ID = "HAML_CLASS";
  @NonNls
  static final String ID_ID = "HAML_ID";
  @NonNls
  static final String TEXT_ID = "HAML_TEXT";
  @NonNls
  static final String XHTML_ID = "HAML_XHTML";
  @NonNls
  static final String RUBY_CODE_ID = "HAML_RUBY_CODE";
  @NonNls
  static final String RUBY_START_ID = "HAML_RUBY_START";
  @NonNls
  static final String COMMENT_ID = "HAML_COMMENT";
  @NonNls
  static final String LINE_CONTINUATION_ID = "HAML_LINE_CONTINUATION";
  @NonNls
  static final String FILTER_ID = "HAML_FILTER";
  @NonNls
  static final String FILTER_CONTENT_ID = "HAML_FILTER_CONTENT";

  /**
   * Each default is a clone, so the color changes below touch only the HAML copy and leave the
   * platform's shared KEYWORD, TEXT and DOC_COMMENT attributes alone. CLASS and RUBY_START keep
   * the keyword defaults exactly as cloned.
   */
  public static final TextAttributes TAG_DEFAULT_ATTRS = SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();
  public static final TextAttributes CLASS_DEFAULT_ATTRS = SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();
  public static final TextAttributes ID_DEFAULT_ATTRS = SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();
  public static final TextAttributes RUBY_CODE_DEFAULT_ATTRS = HighlighterColors.TEXT.getDefaultAttributes().clone();
  public static final TextAttributes RUBY_START_DEFAULT_ATTRS =
          SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();

  /**
   * Comments and line continuations both start from the doc comment defaults and are not adjusted
   * afterwards.
   */
  public static final TextAttributes COMMENT_DEFAULT_ATTRS = SyntaxHighlighterColors.DOC_COMMENT.getDefaultAttributes().clone();
  public static final TextAttributes LINE_CONTINUATION_DEFAULT_ATTRS = SyntaxHighlighterColors.DOC_COMMENT.getDefaultAttributes().clone();
  public static final TextAttributes FILTER_DEFAULT_ATTRS = SyntaxHighlighterColors.KEYWORD.getDefaultAttributes().clone();
  public static final TextAttributes FILTER_CONTENT_DEFAULT_ATTRS = HighlighterColors.TEXT.getDefaultAttributes().clone();

  /**
   * Plain text keeps the text defaults unchanged, while XHTML starts from the same defaults and is
   * adjusted below.
   */
  public static final TextAttributes TEXT_DEFAULT_ATTRS = HighlighterColors.TEXT.getDefaultAttributes().clone();
  public static final TextAttributes XHTML_DEFAULT_ATTRS = HighlighterColors.TEXT.getDefaultAttributes().clone();

  static {
    // These adjustments run before the key fields below are initialized, because static
    // initializers execute in the order they appear. Colors given as three numbers are RGB
    // components.
    XHTML_DEFAULT_ATTRS.setForegroundColor(Color.BLACK);
    // Bold and italic are combined by bitwise OR of the two font flags.
    XHTML_DEFAULT_ATTRS.setFontType(Font.BOLD | Font.ITALIC);

    TAG_DEFAULT_ATTRS.setForegroundColor(Color.BLUE);

    ID_DEFAULT_ATTRS.setForegroundColor(new Color(128, 0, 128));

    // Ruby code keeps the text foreground and gets only a background color.
    RUBY_CODE_DEFAULT_ATTRS.setBackgroundColor(new Color(240, 245, 240));

    FILTER_DEFAULT_ATTRS.setForegroundColor(new Color(128, 0, 0));
    // Filter content is styled through font type and background, while the filter keyword itself
    // gets only a foreground color.
    FILTER_CONTENT_DEFAULT_ATTRS.setFontType(Font.ITALIC);
    FILTER_CONTENT_DEFAULT_ATTRS.setBackgroundColor(new Color(245, 255, 255));
  }

  /**
   * Tag
   */
  public static final TextAttributesKey TAG = TextAttributesKey.createTextAttributesKey(TAG_ID, TAG_DEFAULT_ATTRS);

  /**
   * CLASS
   */
  public static final TextAttributesKey CLASS = TextAttributesKey.createTextAttributesKey(CLASS_ID, CLASS_DEFAULT_ATTRS);

  /**
   * ID
   */
  public static final TextAttributesKey ID = TextAttributesKey.createTextAttributesKey(ID_ID, ID_DEFAULT_ATTRS);

  /**
   * Text
   */
  public static final TextAttributesKey TEXT = TextAttributesKey.createTextAttributesKey(TEXT_ID, TEXT_DEFAULT_ATTRS);
  /**
   * XHTML
   */
  public static final TextAttributesKey XHTML = TextAttributesKey.createTextAttributesKey(XHTML_ID, XHTML_DEFAULT_ATTRS);

  /**
   * Embedded ruby code
   */
  public static final TextAttributesKey RUBY_CODE =
          TextAttributesKey.createTextAttributesKey(RUBY_CODE_ID, RUBY_CODE_DEFAULT_ATTRS);
  /**
   * Ruby code char
   */
  public static final TextAttributesKey RUBY_START =
          TextAttributesKey.createTextAttributesKey(RUBY_START_ID, RUBY_START_DEFAULT_ATTRS);

  /**
   * Comment
   */
  public static final TextAttributesKey COMMENT =
          TextAttributesKey.createTextAttributesKey(COMMENT_ID, COMMENT_DEFAULT_ATTRS);

  /**
   * Line continuation char
   */
  public static final TextAttributesKey LINE_CONTINUATION =
          TextAttributesKey.createTextAttributesKey(LINE_CONTINUATION_ID, LINE_CONTINUATION_DEFAULT_ATTRS);

  /**
   * Filter
   */
  public static final TextAttributesKey FILTER =
          TextAttributesKey.createTextAttributesKey(FILTER_ID, FILTER_DEFAULT_ATTRS);

  /**
   * Filter Content
   */
  public static final TextAttributesKey FILTER_CONTENT =
          TextAttributesKey.createTextAttributesKey(FILTER_CONTENT_ID, FILTER_CONTENT_DEFAULT_ATTRS);

  /**
   * The private constructor means other classes cannot instantiate this constant holder.
   */
  private HAMLHighlighter() {
  }
}
