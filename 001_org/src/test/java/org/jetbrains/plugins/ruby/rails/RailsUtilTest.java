/*
 * Checks how Rails support is attached to modules and what RailsUtil reads from a Rails
 * application folder. A module counts as Rails only after RailsFacetConfigurator configures the
 * facet on a content folder. The config root, the Rails version from config/environment.rb and the
 * script paths are then derived from that folder, and each comes back null when its facet or file
 * is absent.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class RailsUtilTest {
  @Test
  void aModuleWithoutTheFacetHasNoRailsApplication(@TempDir Path folder) throws Exception {
    ProjectImpl project = new ProjectImpl(folder.toFile());
    Module plain = new ModuleImpl("plain", project);
    Module rails = new ModuleImpl("rails", project);
    ModuleManager.getInstance(project).addModule(plain);
    ModuleManager.getInstance(project).addModule(rails);
    // The config folder is created before configuring so that getConfigRoot has a real folder to
    // return.
    Files.createDirectories(folder.resolve("config"));
    RailsFacetConfigurator.configureRailsFacet(LocalFileSystem.getInstance().findFileByIoFile(folder.toFile()), rails);

    assertFalse(RailsFacetUtil.hasRailsSupport(plain));
    assertNull(RailsFacetUtil.getRailsAppPaths(plain));
    assertNull(RailsUtil.getConfigRoot(plain));
    // Of the project's two modules, only the configured one is reported.
    assertArrayEquals(new Module[]{rails}, RailsUtil.getAllModulesWithRailsSupport(project));
    assertEquals(folder.resolve("config").toString(), RailsUtil.getConfigRoot(rails).getPath());
  }

  @Test
  void railsVersionComesFromTheEnvironmentFile(@TempDir Path folder) throws Exception {
    Module module = new ModuleImpl("m", new ProjectImpl(folder.toFile()));
    Files.createDirectories(folder.resolve("config"));
    RailsFacetConfigurator.configureRailsFacet(LocalFileSystem.getInstance().findFileByIoFile(folder.toFile()), module);
    // With no environment.rb there is no version, and the 2.3 check gives false rather than
    // failing.
    assertNull(RailsUtil.getRailsVersion(module));
    assertFalse(RailsUtil.isAttachedRails_2_3_OrHigher(module));

    // The version is read from the RAILS_GEM_VERSION assignment; a comment line before it and the
    // trailing 'unless' clause do not get in the way.
    Files.writeString(folder.resolve("config/environment.rb"), "# comment\nRAILS_GEM_VERSION = \"2.2.2\" unless defined? RAILS_GEM_VERSION\n");
    assertEquals("2.2.2", RailsUtil.getRailsVersion(module));
    // 2.2.2 ranks below 2.3, so the check is false.
    assertFalse(RailsUtil.isAttachedRails_2_3_OrHigher(module));

    // Single quotes work as well, and the rewritten file is picked up on the next call, so the
    // version is read afresh rather than kept from before.
    Files.writeString(folder.resolve("config/environment.rb"), "RAILS_GEM_VERSION = '2.3.5'\n");
    assertTrue(RailsUtil.isAttachedRails_2_3_OrHigher(module));
  }

  @Test
  void railsScriptsAreFoundInTheScriptFolder(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("script"));
    Files.writeString(folder.resolve("script/spec"), "");
    // The path is folder/script/name when that file exists, and null for a script that is not
    // there.
    assertEquals(folder.resolve("script/spec").toString(), RailsUtil.getRailsScriptExecutablePath(folder.toString(), "spec"));
    assertNull(RailsUtil.getRailsScriptExecutablePath(folder.toString(), "cucumber"));
  }
}
