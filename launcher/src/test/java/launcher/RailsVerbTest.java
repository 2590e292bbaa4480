/*
 * Builds a Rails-shaped folder with a namespaced controller, helper and views, a config
 * environment, one named environment and a migration. It then runs the rails verb for "users" and
 * checks the printed summary of the application, its roots, the matched controller and the table's
 * columns.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RailsVerbTest {
  @Test
  void printsTheRailsApplicationOfTheFolder(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("app/controllers/admin"));
    Files.writeString(folder.resolve("app/controllers/admin/users_controller.rb"), "");
    Files.createDirectories(folder.resolve("app/helpers/admin"));
    Files.writeString(folder.resolve("app/helpers/admin/users_helper.rb"), "");
    Files.createDirectories(folder.resolve("app/views/admin/users"));
    Files.writeString(folder.resolve("app/views/admin/users/show.html.erb"), "");
    // show.html.erb is written before _form.haml, yet the expected views line lists _form.haml
    // first.
    Files.writeString(folder.resolve("app/views/admin/users/_form.haml"), "");
    Files.createDirectories(folder.resolve("config/environments"));
    // The version line carries an "unless defined?" suffix, and the header must still read 2.3.5.
    Files.writeString(folder.resolve("config/environment.rb"), "RAILS_GEM_VERSION = '2.3.5' unless defined? RAILS_GEM_VERSION\n");
    // This is the only file in config/environments, hence "environments [test]".
    Files.writeString(folder.resolve("config/environments/test.rb"), "");
    Files.createDirectories(folder.resolve("db/migrate"));
    Files.writeString(folder.resolve("db/migrate/001_create_users.rb"), "create_table :users do |t|\n  t.string :name\nend\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "rails", "users"}));
    String out = bytes.toString();
    assertTrue(out.contains("Rails application " + folder + ", Rails version 2.3.5, environments [test]"), out);
    assertTrue(out.contains("  " + folder.resolve("app/controllers")), out);
    // No vendor folder is created, and none may appear among the printed paths.
    assertTrue(!out.contains(folder.resolve("vendor").toString()), out);
    // The controller is named with its namespace (admin/users), while the helper appears by file
    // name only.
    assertTrue(out.contains("controller admin/users, helper users_helper.rb, views _form.haml show.html.erb\n"), out);
    // The migration declares only name, yet an id integer column is listed first.
    assertTrue(out.contains("table users:\n  id integer\n  name string\n"), out);
  }
}
