package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.ModuleManager;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationParser;
import org.jetbrains.plugins.ruby.rails.projectView.v2.RailsProjectViewPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

class RailsTreeVerbTest {
  @Test
  void printsTheRailsViewPaneWithEachControllersHelperAndActions(@TempDir Path folder) throws Exception {
    for (String file : new String[]{"app/controllers/application_controller.rb", "app/controllers/users_controller.rb", "app/models/user.rb",
      "app/helpers/users_helper.rb", "app/views/users/show.html.erb", "app/views/layouts/application.html.erb", "app/views/shared/_menu.html.erb",
      "app/mailers/notifier.rb", "app/readme.txt", "config/environment.rb", "db/migrate/20090101_create_users.rb", "db/migrate/20100101_add_email.rb",
      "db/schema.rb", "db/seeds.rb", "script/server", "vendor/plugins/a.rb", "Rakefile"}) {
      Files.createDirectories(folder.resolve(file).getParent());
      Files.writeString(folder.resolve(file), "");
    }
    Files.writeString(folder.resolve("app/controllers/users_controller.rb"),
      "class UsersController < ApplicationController\n  def show\n  end\n\n  def index\n  end\n\n  private\n\n  def load_user\n  end\nend\n");
    Files.writeString(folder.resolve("app/helpers/users_helper.rb"), "module UsersHelper\n  def full_name\n  end\nend\n");
    Files.writeString(folder.resolve("app/helpers/format_helper.rb"), "module FormatHelper\nend\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "rails-tree"}));
    String out = bytes.toString();
    String name = folder.getFileName().toString();
    assertEquals("pane Rails\n" + name + "\n  " + name + "\n" + String.join("\n",
      "    Application", "      application_controller.rb",
      "    Controllers: controllers", "      application_controller.rb", "      users_controller.rb", "        UsersHelper", "          full_name", "        index", "        show",
      "    External Libraries",
      "    Models: models", "      Migrations: migrate", "        20100101_add_email.rb", "        20090101_create_users.rb", "      user.rb",
      "    Config: config", "      environment.rb",
      "    Helpers[partial]: Helpers (unclassified)", "      format_helper.rb",
      "    Layouts: layouts", "      application.html.erb",
      "    Shared Partials: shared", "      _menu.html.erb",
      "    Views[partial]: Views (unclassified)", "      Views[partial]: users", "        show.html.erb",
      "    DB[partial]: db (unclassified)", "      seeds.rb",
      "    mailers (app)", "      notifier.rb",
      "    vendor", "      plugins", "        a.rb",
      "    Rakefile",
      "    readme.txt (app)") + "\n", out.substring(out.indexOf("pane Rails\n")));
  }

  @Test
  void aChangedMigrationRefreshesTheModelsFolderOfThePane(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("app/models"));
    Files.createDirectories(folder.resolve("db/migrate"));
    Files.writeString(folder.resolve("db/migrate/001_create_users.rb"), "create_table :users do |t|\nend\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    assertEquals(0, launcher.run(new String[]{folder.toString(), "rails-tree"}));
    MigrationParser parser = MigrationParser.getInstance(ModuleManager.getInstance(launcher.getProject()).getModules()[0]);
    parser.getFieldsByTableName("users");
    Files.writeString(folder.resolve("db/migrate/002_create_posts.rb"), "create_table :posts do |t|\nend\n");
    parser.getFieldsByTableName("posts");
    SwingUtilities.invokeAndWait(() -> {});
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)ProjectView.getInstance(launcher.getProject())
      .getProjectViewPaneById(RailsProjectViewPane.ID).getTree().getModel().getRoot();
    for (Object node : Collections.list(root.breadthFirstEnumeration())) {
      if ("Migrations: migrate".equals(((AbstractTreeNode)((DefaultMutableTreeNode)node).getUserObject()).getTestPresentation())) {
        assertEquals(2, ((DefaultMutableTreeNode)node).getChildCount());
        return;
      }
    }
    fail("no migrations folder in the tree");
  }
}
