package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.ruby.rails.RailsFacetConfigurator;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecControllerTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RailsAppTest {
  private static VirtualFile file(Path folder, String path) throws Exception {
    Files.createDirectories(folder.resolve(path).getParent());
    Files.writeString(folder.resolve(path), "");
    return LocalFileSystem.getInstance().findFileByIoFile(folder.resolve(path).toFile());
  }

  @Test
  void controllersHelpersAndTheirSpecsFindEachOther(@TempDir Path folder) throws Exception {
    VirtualFile controller = file(folder, "app/controllers/admin/users_controller.rb");
    VirtualFile helper = file(folder, "app/helpers/admin/users_helper.rb");
    VirtualFile spec = file(folder, "spec/controllers/admin/users_controller_spec.rb");
    VirtualFile application = file(folder, "app/controllers/application.rb");
    Module module = new ModuleImpl("m", new ProjectImpl(folder.toFile()));
    assertNull(RailsApp.fromModule(module));
    RailsFacetConfigurator.configureRailsFacet(LocalFileSystem.getInstance().findFileByIoFile(folder.toFile()), module);
    RailsApp app = RailsApp.fromModule(module);

    RailsController users = app.findController("admin/users");
    assertEquals(controller, users.getFile());
    assertEquals(helper, users.getHelper().getFile());
    assertEquals("admin/users", RailsHelper.fromFile(module, helper).getController().getName());
    assertNull(RailsHelper.fromFile(module, controller));
    assertEquals(spec, RailsRSpecControllerTest.fromController(users).getFile());
    assertEquals(application, app.getApplicationController().getFile());
    assertEquals(1, app.getAllHelpers().size());
  }
}
