package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionsTest.psi;
import static org.junit.jupiter.api.Assertions.*;

/** A require's reference to the file it names, on PSI built in place (no Ruby parser yet). */
class RFileReferenceTest {
  @Test
  void aRequireFindsItsFileBesideTheFileOrFromItsFolder(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("lib"));
    Files.writeString(dir.resolve("main.rb"), "");
    Files.writeString(dir.resolve("lib/helper.rb"), "");
    VirtualFile main = LocalFileSystem.getInstance().findFileByIoFile(dir.resolve("main.rb").toFile());
    PsiFile file = psi(PsiFile.class, "", "getVirtualFile", main);

    RStringLiteral literal = psi(RStringLiteral.class, "'lib/helper'", "getContent", "lib/helper", "hasExpressionSubstitutions", false,
                                 "getTextRange", new TextRange(8, 20));
    RCall require = psi(RCall.class, "require 'lib/helper'", "getContainingFile", file, "getTextRange", new TextRange(0, 20));
    RFileReference beside = new RFileReference(require, literal, literal, false);
    assertEquals(List.of(dir.resolve("lib/helper.rb").toFile().getPath()), paths(beside.multiResolveToVirtualFiles(null)));
    assertEquals(new TextRange(9, 19), beside.getRangeInElement());
    assertEquals("lib/helper", beside.getCanonicalText());

    RStringLiteral rest = psi(RStringLiteral.class, "'/lib/helper'", "getContent", "/lib/helper", "hasExpressionSubstitutions", false);
    RBinaryExpression sum = psi(RBinaryExpression.class, "File.dirname(__FILE__) + '/lib/helper'", "getOperationType", RubyTokenTypes.tPLUS,
                                "getLeftOperand", psi(RPsiElement.class, "File.dirname(__FILE__)"), "getRightOperand", rest);
    RCall load = psi(RCall.class, "require File.dirname(__FILE__) + '/lib/helper'", "getContainingFile", file);
    assertEquals(List.of(dir.resolve("lib/helper.rb").toFile().getPath()),
                 paths(new RFileReference(load, sum, rest, true).multiResolveToVirtualFiles(null)));
    assertTrue(new RFileReference(load, sum, rest, false).multiResolveToVirtualFiles(null).isEmpty());
  }

  private static List<String> paths(List<VirtualFile> files) {
    return files.stream().map(f -> new java.io.File(f.getPath()).getPath()).toList();
  }
}
