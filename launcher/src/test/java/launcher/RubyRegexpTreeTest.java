package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Ruby 1.9 regexp language inside a regexp literal: tree shows the regexp's own tree under the Ruby one. */
class RubyRegexpTreeTest {
  @Test
  void theRegexpOfALiteralIsParsedInItsOwnLanguage(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "x = /a(b|c)+\\d/\ny = /a#{x}b/\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "tree", "a.rb"}));
    String out = bytes.toString();
    assertTrue(out.contains("injected into REGEXP at 1:6:\nRegExpFile:Ruby19RegExp\n  ASTWrapperPsiElement(PATTERN)\n    ASTWrapperPsiElement(BRANCH)\n"
                            + "      ASTWrapperPsiElement(CHAR)\n        PsiElement(CHARACTER)('a')\n"
                            + "      ASTWrapperPsiElement(CLOSURE)\n        ASTWrapperPsiElement(GROUP)\n          PsiElement(GROUP_BEGIN)('(')\n"
                            + "          ASTWrapperPsiElement(PATTERN)\n            ASTWrapperPsiElement(BRANCH)\n              ASTWrapperPsiElement(CHAR)\n"
                            + "                PsiElement(CHARACTER)('b')\n            PsiElement(UNION)('|')\n            ASTWrapperPsiElement(BRANCH)\n"
                            + "              ASTWrapperPsiElement(CHAR)\n                PsiElement(CHARACTER)('c')\n          PsiElement(GROUP_END)(')')\n"
                            + "        ASTWrapperPsiElement(QUANTIFIER)\n          PsiElement(PLUS)('+')\n"
                            + "      ASTWrapperPsiElement(SIMPLE_CLASS)\n        PsiElement(CHAR_CLASS)('\\d')\n"), out);
    assertFalse(out.contains("injected into REGEXP at 2:"), out); // the literal with #{x} holds no regexp text of its own
  }
}
