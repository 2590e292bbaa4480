package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Renaming a folder of a Ruby project: the folder and the require paths that name it (plain or from the file's folder) follow; other text stays. */
class FolderRenameVerbTest {
  @Test
  void theFolderAndTheRequiresNamingItAreRenamed(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("lib/models"));
    Files.writeString(folder.resolve("lib/models/user.rb"), "class User\nend\n");
    Files.writeString(folder.resolve("main.rb"), "require 'lib/models/user'\nrequire File.dirname(__FILE__) + '/lib/models/user'\nputs 'lib/models'\n");
    assertTrue(run(folder, 0, "rename", "lib/models", "entities").contains("changed main.rb\nrenamed folder lib/models to lib/entities"));
    assertEquals("require 'lib/entities/user'\nrequire File.dirname(__FILE__) + '/lib/entities/user'\nputs 'lib/models'\n", Files.readString(folder.resolve("main.rb")));
    assertTrue(Files.exists(folder.resolve("lib/entities/user.rb")));
    // a name that a folder beside it has: nothing is renamed or saved
    Files.createDirectories(folder.resolve("lib/other"));
    assertTrue(run(folder, 1, "rename", "lib/entities", "other").contains("nothing saved"));
    assertEquals("require 'lib/entities/user'\nrequire File.dirname(__FILE__) + '/lib/entities/user'\nputs 'lib/models'\n", Files.readString(folder.resolve("main.rb")));
  }
}
