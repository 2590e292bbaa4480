package launcher;

import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The run verb on a Rails application's script/server: the Rails server configuration (needs ruby; the script stands in for Rails's). */
class RailsServerRunTest {
  @Test
  void startsTheServerScriptWithPortAddressAndEnvironment(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("vendor/rails"));
    Files.createDirectories(folder.resolve("script"));
    Files.writeString(folder.resolve("script/server"), "puts \"server #{ARGV.join(' ')} in #{Dir.pwd}\"\n");
    String out = run(folder, 0, "run", "script/server");
    assertTrue(out.contains("(Rails server)"), out);
    assertTrue(out.contains("server -p 3000 -b 0.0.0.0 -e development in " + folder.toRealPath()), out);
  }

  /** An SDK whose gem executables folder holds no rails, and no vendor/rails. */
  @Test
  void refusesAnApplicationWithoutRails(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("script"));
    Files.writeString(folder.resolve("script/server"), "puts 'started'\n");
    Path bin = Files.createDirectories(folder.resolve("gembin"));
    run(folder, 0, "ruby-sdk");
    RubySdkAdditionalData data = (RubySdkAdditionalData)SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance()).getSdkAdditionalData();
    data.setGemsBinFolder(bin.toString());
    try {
      String out = run(folder, 1, "run", "script/server");
      assertTrue(out.contains("Rails is neither in the SDK nor in the module"), out);
    }
    finally {
      data.setGemsBinFolder(null);
    }
  }
}
