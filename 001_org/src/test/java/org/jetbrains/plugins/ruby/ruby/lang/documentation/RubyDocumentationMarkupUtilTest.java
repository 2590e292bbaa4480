package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RubyDocumentationMarkupUtilTest {
  @Test
  void turnsARDocCommentIntoHtml() {
    assertEquals("<h2>Greeter</h2> Says <b>hello</b> to <code>name</code>.<ul><li>first</li><li>second</li></ul>",
                 RubyDocumentationMarkupUtil.processCodeDocumentation("# = Greeter\n# Says *hello* to +name+.\n# * first\n# * second\n"));
  }

  @Test
  void escapesOtherTagsAndColoursDirectivesAndCodeTokens() {
    assertEquals(" Keeps <b>bold</b>, escapes &lt;script&gt;, <font color=#0000FF>colored</font> and<br>&nbsp;&nbsp;&nbsp;"
                 + "<b><code><font color=#000066>def</font></code></b> x; <b><em><code><font color=#9900FF>@a</font></code></em></b> = "
                 + "<b><code><font color=#000066>nil</font></code></b>",
                 RubyDocumentationMarkupUtil.processCodeDocumentation("# Keeps <b>bold</b>, escapes <script>, :colored: and\n#   def x; @a = nil\n"));
  }

  @Test
  void keepsWebAddressesWholeAndAListWholeAcrossBlankLines() {
    assertEquals(" See <a href=\"http://example.com/page/2\">http://example.com/page/2</a> and <a href=\"http://example.com/doc#usage\">http://example.com/doc#usage</a>."
                 + "<ul><li>first<br></li><li>second<br>&nbsp;&nbsp;&nbsp;</li><li>third</li></ul>",
                 RubyDocumentationMarkupUtil.processCodeDocumentation("# See http://example.com/page/2 and http://example.com/doc#usage.\n# * first\n#\n# * second\n#   \n# * third\n"));
  }
}
