package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The run verb on a migration of a Rails application: its producer makes the rake db:migrate configuration (needs ruby and rake). */
class MigrationRunTest {
  @Test
  void runningAMigrationMigratesTheDatabase(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("db/migrate"));
    Files.writeString(folder.resolve("db/migrate/001_create_posts.rb"), "class CreatePosts < ActiveRecord::Migration\nend\n");
    Files.writeString(folder.resolve("Rakefile"), "namespace :db do\n  task :migrate do\n    puts 'migrated'\n  end\nend\n");
    String out = run(folder, 0, "run", "db/migrate/001_create_posts.rb");
    assertTrue(out.contains("(Rake)"), out);
    assertTrue(out.contains("migrated\n"), out);
  }
}
