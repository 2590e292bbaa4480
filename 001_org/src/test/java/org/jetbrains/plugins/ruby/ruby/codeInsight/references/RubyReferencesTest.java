/*
 * Tests two references that take a name from a string or symbol argument. A file reference on a
 * require call resolves a path to Ruby files on the local file system. A method reference on a
 * visibility call resolves a symbol to a method of the enclosing class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionsTest.psi;
import static org.junit.jupiter.api.Assertions.*;

/** References named by a string or symbol argument, on PSI built in place (no Ruby parser yet). */
class RubyReferencesTest {
  @Test
  void aRequireFindsItsFileBesideTheFileOrFromItsFolder(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("lib"));
    Files.writeString(dir.resolve("main.rb"), "");
    Files.writeString(dir.resolve("lib/helper.rb"), "");
    VirtualFile main = LocalFileSystem.getInstance().findFileByIoFile(dir.resolve("main.rb").toFile());
    // The containing file only supplies the virtual file of main.rb, whose folder is the base for
    // relative paths.
    PsiFile file = psi(PsiFile.class, "", "getVirtualFile", main);

    RStringLiteral literal = psi(RStringLiteral.class, "'lib/helper'", "getContent", "lib/helper", "hasExpressionSubstitutions", false,
                                 "getTextRange", new TextRange(8, 20));
    RCall require = psi(RCall.class, "require 'lib/helper'", "getContainingFile", file, "getTextRange", new TextRange(0, 20));
    // With the last flag false, 'lib/helper' resolves beside main.rb and yields lib/helper.rb.
    RFileReference beside = new RFileReference(require, literal, literal, false);
    assertEquals(List.of(dir.resolve("lib/helper.rb").toFile().getPath()), paths(beside.multiResolveToVirtualFiles(null)));
    // The range is relative to the call and leaves out the quotes: the literal at 8 to 20, in a
    // call starting at 0, gives 9 to 19.
    assertEquals(new TextRange(9, 19), beside.getRangeInElement());
    assertEquals("lib/helper", beside.getCanonicalText());

    RStringLiteral rest = psi(RStringLiteral.class, "'/lib/helper'", "getContent", "/lib/helper", "hasExpressionSubstitutions", false);
    // The left operand is File.dirname(__FILE__), and the right literal '/lib/helper' carries the
    // path.
    RBinaryExpression sum = psi(RBinaryExpression.class, "File.dirname(__FILE__) + '/lib/helper'", "getOperationType", RubyTokenTypes.tPLUS,
                                "getLeftOperand", psi(RPsiElement.class, "File.dirname(__FILE__)"), "getRightOperand", rest);
    RCall load = psi(RCall.class, "require File.dirname(__FILE__) + '/lib/helper'", "getContainingFile", file);
    // With the last flag true, the path after the dirname sum resolves from main.rb's folder to
    // the same file. With the flag false, nothing is found and the list is empty.
    assertEquals(List.of(dir.resolve("lib/helper.rb").toFile().getPath()),
                 paths(new RFileReference(load, sum, rest, true).multiResolveToVirtualFiles(null)));
    assertTrue(new RFileReference(load, sum, rest, false).multiResolveToVirtualFiles(null).isEmpty());
  }

  @Test
  void aVisibilityCallNamesTheLastMethodOfThatNameInItsClass() {
    RMethod first = psi(RMethod.class, "def wind; end", "getName", "wind"), last = psi(RMethod.class, "def wind; 1; end", "getName", "wind");
    RClass owner = psi(RClass.class, "class A; end", "getStructureElements", List.of(first, psi(RMethod.class, "def outer; end", "getName", "outer"), last));
    RSymbol wind = psi(RSymbol.class, ":wind", "getTextRange", new TextRange(8, 13));
    RCall call = psi(RCall.class, "private :wind", "getTextRange", new TextRange(0, 13), "getParentContainer", owner);
    MethodReference reference = new MethodReference(call, wind);
    assertEquals("wind", reference.getCanonicalText());
    // Both methods named wind match, and the last one in the class's structure elements is chosen.
    // The canonical text drops the symbol's colon.
    assertSame(last, reference.resolve());
    // Variants list every method of the class, the duplicate wind included, giving 3.
    assertEquals(3, reference.getVariants().length);
    // A call with no parent container gives nothing to search, so resolving yields null.
    assertNull(new MethodReference(psi(RCall.class, "private :wind", "getTextRange", new TextRange(0, 13)), wind).resolve());
  }

  private static List<String> paths(List<VirtualFile> files) {
    // Rebuilds each path through java.io.File so its separators match the expected
    // Path.toFile().getPath() strings.
    return files.stream().map(f -> new java.io.File(f.getPath()).getPath()).toList();
  }
}
