/*
 * Fakes a gem home holding a bundler 1.0.0 gemspec and a bin/bundle script, sets up the Ruby SDK
 * through the ruby-sdk verb, then points that SDK's gem roots at the fake home. The action verb
 * then runs twice: Bundler.Install must succeed and leave "install" in a file named ran, and
 * Bundler.GemBundle must fail with a disabled notice. The finally block clears the gem roots so
 * the shared SDK is not left pointing at the temporary folder.
 */
package launcher;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.vfs.VfsUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The bundler actions through the action verb, with a bundler gem in a gem folder of the machine's Ruby SDK (needs ruby). */
class BundlerActionVerbTest {
  @Test
  void bundlerInstallRunsTheBundlerGemsBundleScript(@TempDir Path folder) throws Exception {
    Path home = folder.resolve("gemhome");
    Files.createDirectories(home.resolve("gems/bundler-1.0.0/lib"));
    Files.createDirectories(home.resolve("specifications"));
    Files.createDirectories(home.resolve("bin"));
    Files.writeString(home.resolve("specifications/bundler-1.0.0.gemspec"),
                      "Gem::Specification.new do |s|\n  s.name = \"bundler\"\n  s.version = \"1.0.0\"\nend\n");
    // The script writes its arguments, joined by spaces, to gemhome/ran, so that file shows what
    // the action passed to it.
    Files.writeString(home.resolve("bin/bundle"), "File.write(File.join(__dir__, '..', 'ran'), ARGV.join(' '))\n");
    new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).run(new String[]{folder.toString(), "ruby-sdk"});
    Sdk sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
    RubySdkAdditionalData data = (RubySdkAdditionalData)sdk.getSdkAdditionalData();
    data.setGemsRootUrls(List.of(VfsUtil.pathToUrl(home.resolve("gems").toString())));
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The captured output is the failure message, so a failing run shows what the launcher
      // printed.
      assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "action", "Bundler.Install"}), bytes.toString());
      assertEquals("install", Files.readString(home.resolve("ran")));
      bytes.reset();
      assertEquals(1, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "action", "Bundler.GemBundle"}));
      // reduce keeps only the last line of output, where the disabled notice is expected.
      assertEquals("action Bundler.GemBundle is disabled here", bytes.toString().lines().reduce((a, b) -> b).orElse(""));
    }
    finally {
      data.setGemsRootUrls(null);
    }
  }
}
