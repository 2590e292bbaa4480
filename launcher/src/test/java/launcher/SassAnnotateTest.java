package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class SassAnnotateTest {
  private static String run(Path folder, String... args) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    String[] all = new String[args.length + 1];
    all[0] = folder.toString();
    System.arraycopy(args, 0, all, 1, args.length);
    new Launcher(new PrintStream(bytes, true)).run(all);
    return bytes.toString();
  }

  @Test
  void colorsGetAGutterPreviewAndBadIndentsAnError(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.sass"), "#main\n  color: #f00\n  :border 1px solid #0f0\n   width: 10px\n");
    String out = run(folder, "annotate", "a.sass");
    assertTrue(out.contains("a.sass:2:10: INFORMATION '#f00' (gutter icon: color: #ff0000)\n"), out);
    assertTrue(!out.contains("'#0f0'"), out);
    assertTrue(out.contains("a.sass:4:1: ERROR '   ' Inconsistent indentation"), out);
  }

  @Test
  void theColorPreviewIsAnEditorSetting(@TempDir Path folder) throws Exception {
    String out = run(folder, "settings", "SASSEditorAppearanceConfigurable");
    assertTrue(out.contains("JCheckBox \"Show SASS color preview in the gutter\" = true"), out);
  }
}
