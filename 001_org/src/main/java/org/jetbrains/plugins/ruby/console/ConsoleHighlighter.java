/*
 * Defines the text attribute keys of the Ruby consoles: one for plain output and seven for ANSI
 * colours. Each has a default plain-font foreground and no background, effect colour or effect
 * type.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours of the Ruby consoles: the plain output and the ANSI colours that programs such as
 * test runners print.
 */
public interface ConsoleHighlighter {
  /**
   * Colour schemes look these keys up by their external name, so changing a name changes which
   * saved setting applies to that key.
   */
  TextAttributesKey OUT = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_OUTPUT", new TextAttributes(Color.BLACK, null, null, null, Font.PLAIN));
  /**
   * Channels of 0xCC or 0x99 rather than 0xFF give darker shades than the full-strength
   * java.awt.Color constants; OUT and GRAY use the library constants as they are.
   */
  TextAttributesKey RED = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_RED", new TextAttributes(new Color(0xCC, 0, 0), null, null, null, Font.PLAIN));
  TextAttributesKey GREEN = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_GREEN", new TextAttributes(new Color(0, 0x99, 0), null, null, null, Font.PLAIN));
  TextAttributesKey YELLOW = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_YELLOW", new TextAttributes(new Color(0x99, 0x99, 0), null, null, null, Font.PLAIN));
  TextAttributesKey BLUE = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_BLUE", new TextAttributes(new Color(0, 0, 0xCC), null, null, null, Font.PLAIN));
  TextAttributesKey MAGENTA = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_MAGENTA", new TextAttributes(new Color(0xCC, 0, 0xCC), null, null, null, Font.PLAIN));
  TextAttributesKey CYAN = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_CYAN", new TextAttributes(new Color(0, 0x99, 0x99), null, null, null, Font.PLAIN));
  TextAttributesKey GRAY = TextAttributesKey.createTextAttributesKey("RUBY_CONSOLE_GRAY", new TextAttributes(Color.GRAY, null, null, null, Font.PLAIN));
}
