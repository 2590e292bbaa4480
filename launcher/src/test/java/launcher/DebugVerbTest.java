package launcher;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.vfs.VfsUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Local debugging of a Ruby script through the registered debug runner, with the debugger gems of stubs/ruby-debug as the SDK's gems (needs ruby). */
class DebugVerbTest {
  /** The gem folder of the rdebug-ide replacement (ruby-debug-ide19 and ruby-debug-base19). */
  static final Path DEBUG_GEMS = Path.of("..", "stubs", "ruby-debug").toAbsolutePath().normalize();
  static final String SCRIPT = "def twice(n)\n  n * 2\nend\ns = 'hi'\nputs twice(21)\n";

  @Test
  void stopsAtTheBreakpointWithTheFramesAndTheirLocals(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), SCRIPT);
    run(folder, 0, "ruby-sdk");
    Sdk sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
    RubySdkAdditionalData data = (RubySdkAdditionalData)sdk.getSdkAdditionalData();
    data.setGemsRootUrls(List.of(VfsUtil.pathToUrl(DEBUG_GEMS.resolve("gems").toString())));
    try {
      String out = run(folder, 0, "debug", "a.rb", "2");
      String file = folder.toRealPath().resolve("a.rb").toString();
      assertTrue(out.contains("stopped\n  frame " + file + ":2\n    n (Integer) = 21\n  frame " + file + ":5\n    s = \"hi\"\n"), out);
      assertTrue(out.contains("42\n"), out);
      assertTrue(out.endsWith("session ended\n"), out);
    }
    finally {
      data.setGemsRootUrls(null);
    }
  }
}
