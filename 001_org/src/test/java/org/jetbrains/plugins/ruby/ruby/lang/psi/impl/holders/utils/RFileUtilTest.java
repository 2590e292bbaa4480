/*
 * Builds main.rb and lib/helper.rb in a temporary folder and checks that a required name is
 * resolved relative to the requiring file's folder with .rb appended. It also checks that a name
 * with no matching file gives an empty list, and that getFileName strips the quotes and the .rb
 * extension.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RFileUtilTest {
  @Test
  void aRequireFindsTheFileBesideTheRequiringOneWithRbAdded(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("lib"));
    Files.writeString(dir.resolve("main.rb"), "require 'lib/helper'");
    Files.writeString(dir.resolve("lib/helper.rb"), "");
    final VirtualFile main = LocalFileSystem.getInstance().findFileByIoFile(new File(dir.toFile(), "main.rb"));

    final List<VirtualFile> files = RFileUtil.findFilesForName(null, "lib/helper", main, false);

    assertEquals(1, files.size());
    assertEquals("helper.rb", files.get(0).getName());
    assertTrue(RFileUtil.findFilesForName(null, "lib/missing", main, false).isEmpty());
    assertEquals("helper", RFileUtil.getFileName("'lib/helper.rb'"));
  }
}
