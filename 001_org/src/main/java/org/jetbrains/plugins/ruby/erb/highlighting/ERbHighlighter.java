package org.jetbrains.plugins.ruby.erb.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NonNls;

/** The highlighting keys of ERb templates. */
public class ERbHighlighter {
  /** The background of Ruby code in a template (also HAML's Ruby code). */
  @NonNls public static final TextAttributesKey RHTML_SCRIPTING_BACKGROUND = TextAttributesKey.createTextAttributesKey("RHTML_SCRIPTING_BACKGROUND");
}
