/*
 * Checks how TagParser walks a ConfigTokenizer: reading a named section's quoted attributes, then
 * the next tag with its attributes, and getting null for a section that isn't there.
 */
package app.layout3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.editor.ConfigTokenizer;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class TagParserTest {
  /** A module package file is read tag by tag: a section's attributes, then the following tags. */
  @Test
  void readsTagsAndTheirQuotedAttributes() {
    // A PACKAGE tag with two quoted attributes, one holding a space, followed on the next line by
    // a MODULE tag with a body.
    ConfigTokenizer t = new ConfigTokenizer("<PACKAGE NAME=\"Layout tools\" VERSION=\"1\">\n<MODULE CLASS=\"a.B\">x</MODULE>");
    Properties section = TagParser.readSection(t, "PACKAGE");
    assertEquals("Layout tools", section.getProperty("NAME"));
    assertEquals("1", section.getProperty("VERSION"));
    Properties module = new Properties();
    // parseTag continues from where readSection stopped, returns the tag's name and fills the
    // given Properties.
    assertEquals("MODULE", TagParser.parseTag(t, module));
    assertEquals("a.B", module.getProperty("CLASS"));
    assertNull(TagParser.readSection(t, "MISSING"));
  }
}
