/*
 * Checks how the Rails application model ties files together purely by folder and file name, since
 * every file written here is empty. Controllers find their helpers under app/helpers and their
 * specs under spec/controllers through the shared path admin/users. Views, partials, layouts and
 * migrations are recognised by their folder under app/views or db/migrate.
 * RailsFacetConfigurator.configureRailsFacet must run on the module before RailsApp.fromModule
 * returns an application.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.ruby.rails.RailsFacetConfigurator;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecControllerTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RailsAppTest {
  /**
   * Creates any missing parent folders, writes an empty file and returns its virtual file.
   */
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
    // Before the facet is configured, the module has no Rails application.
    assertNull(RailsApp.fromModule(module));
    RailsFacetConfigurator.configureRailsFacet(LocalFileSystem.getInstance().findFileByIoFile(folder.toFile()), module);
    RailsApp app = RailsApp.fromModule(module);

    // A controller is named by its path below app/controllers without the _controller.rb suffix,
    // so admin/users_controller.rb becomes "admin/users".
    RailsController users = app.findController("admin/users");
    assertEquals(controller, users.getFile());
    assertEquals(helper, users.getHelper().getFile());
    assertEquals("admin/users", RailsHelper.fromFile(module, helper).getController().getName());
    // Looking up a controller file as a helper yields null.
    assertNull(RailsHelper.fromFile(module, controller));
    assertEquals(spec, RailsRSpecControllerTest.fromController(users).getFile());
    // app/controllers/application.rb counts as the application controller even though its name
    // lacks the _controller suffix.
    assertEquals(application, app.getApplicationController().getFile());
    // Only admin/users_helper.rb lies under app/helpers, so the count is 1.
    assertEquals(1, app.getAllHelpers().size());
  }

  @Test
  void viewsBelongToTheControllerOfTheirFolder(@TempDir Path folder) throws Exception {
    file(folder, "app/controllers/admin/users_controller.rb");
    VirtualFile show = file(folder, "app/views/admin/users/show.html.erb");
    VirtualFile partial = file(folder, "app/views/admin/users/_form.haml");
    file(folder, "app/views/admin/users/notes.txt");
    VirtualFile layout = file(folder, "app/views/layouts/application.rhtml");
    VirtualFile orphan = file(folder, "app/views/orphans/index.html.erb");
    VirtualFile migration = file(folder, "db/migrate/001_create_users.rb");
    ProjectImpl project = new ProjectImpl(folder.toFile());
    Module module = new ModuleImpl("m", project);
    // Views are looked up here through the project's PsiManager. For that, the module is
    // registered with the project and given the folder as its content root before the facet is
    // configured.
    ModuleManager.getInstance(project).addModule(module);
    VirtualFile home = LocalFileSystem.getInstance().findFileByIoFile(folder.toFile());
    ModuleRootManager.getInstance(module).addContentRoot(home);
    RailsFacetConfigurator.configureRailsFacet(home, module);
    PsiManager psi = PsiManager.getInstance(project);

    // The view name drops the folder and every extension, so show.html.erb gives "show". Its
    // controller comes from the folder admin/users.
    RailsView view = RailsView.fromFile(psi.findFile(show));
    assertEquals("show", view.getName());
    assertEquals("admin/users", view.getController().getName());
    // Only _form.haml, whose name starts with an underscore, is a partial. show.html.erb and
    // notes.txt in the same folder are not listed.
    assertEquals(List.of(partial), view.getController().getPartialViews().stream().map(RailsView::getFile).toList());
    // A view whose folder has no matching controller yields null. So does a file under layouts,
    // which RailsLayout accepts instead.
    assertNull(RailsView.fromFile(psi.findFile(orphan)));
    assertNull(RailsView.fromFile(psi.findFile(layout)));
    assertEquals(layout, RailsLayout.fromFile(psi.findFile(layout)).getFile());
    assertNull(RailsLayout.fromFile(psi.findFile(show)));
    assertEquals(migration, RailsMigration.fromFile(psi.findFile(migration)).getFile());
    assertNull(RailsMigration.fromFile(psi.findFile(show)));
  }
}
