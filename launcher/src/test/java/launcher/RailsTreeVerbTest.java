/*
 * Creates empty files spread over a Rails application's usual folders and runs the rails-tree
 * verb. It compares the whole printed tree, from the folder's name on, with the expected node
 * list.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RailsTreeVerbTest {
  @Test
  void printsTheRailsProjectViewOfTheFolder(@TempDir Path folder) throws Exception {
    for (String file : new String[]{"app/controllers/application_controller.rb", "app/controllers/users_controller.rb", "app/models/user.rb",
      "app/helpers/users_helper.rb", "app/views/users/show.html.erb", "app/views/layouts/application.html.erb", "app/views/shared/_menu.html.erb",
      "app/mailers/notifier.rb", "app/readme.txt", "config/environment.rb", "db/migrate/20090101_create_users.rb", "db/migrate/20100101_add_email.rb",
      "db/schema.rb", "db/seeds.rb", "script/server", "vendor/plugins/a.rb", "Rakefile"}) {
      Files.createDirectories(folder.resolve(file).getParent());
      Files.writeString(folder.resolve(file), "");
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "rails-tree"}));
    String out = bytes.toString();
    // getFileName gives the last segment of the temporary folder, which names the top nodes.
    String name = folder.getFileName().toString();
    // The name appears twice, the project node then the module node; the substring cuts off
    // everything printed before the first of them. application_controller.rb is listed under both
    // Application and Controllers, migrations come newest first, and db/schema.rb and
    // script/server do not appear.
    assertEquals(name + "\n  " + name + "\n" + String.join("\n",
      "    Application", "      application_controller.rb",
      "    Controllers: controllers", "      application_controller.rb", "      users_controller.rb",
      "    External Libraries",
      "    Models: models", "      Migrations: migrate", "        20100101_add_email.rb", "        20090101_create_users.rb", "      user.rb",
      "    Config: config", "      environment.rb",
      "    Helpers[partial]: Helpers (unclassified)",
      "    Layouts: layouts", "      application.html.erb",
      "    Shared Partials: shared", "      _menu.html.erb",
      "    Views[partial]: Views (unclassified)", "      Views[partial]: users", "        show.html.erb",
      "    DB[partial]: db (unclassified)", "      seeds.rb",
      "    mailers (app)", "      notifier.rb",
      "    vendor", "      plugins", "        a.rb",
      "    Rakefile",
      "    readme.txt (app)") + "\n", out.substring(out.indexOf(name + "\n")));
  }
}
