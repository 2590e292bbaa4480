package launcher;

import com.intellij.openapi.options.UnnamedConfigurable;
import org.jetbrains.plugins.ruby.settings.RApplicationSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsVerbTest {
  /** settings NAME builds the registered page from the stored settings and prints its fields with their values. */
  @Test
  void theVerbPrintsThePageFields(@TempDir File folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.getPath(), "settings", "RubyCodeSettings"}));
    String out = bytes.toString();
    assertTrue(out.contains("JPanel \"Ruby code settings\""), out);
    assertTrue(out.contains("JCheckBox \"Insert arguments & block stubs when completing a method\" = false"), out);
  }

  /** settings without a name lists the pages that plugin.xml registers, by display name or class name. */
  @Test
  void theVerbListsTheRegisteredPages(@TempDir File folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.getPath(), "settings"}));
    assertTrue(bytes.toString().contains("Extension Scripts: org.jetbrains.plugins.ruby.settings.RubyMineExtensionsManager"), bytes.toString());
    assertTrue(bytes.toString().contains("RubyCodeSettings: org.jetbrains.plugins.ruby.settings.RubyCodeSettings"), bytes.toString());
  }

  /** A changed field shows as modified, apply writes it to the application settings, and then nothing differs. */
  @Test
  void applyWritesTheChangedFieldBack(@TempDir File folder) throws Exception {
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    launcher.run(new String[]{folder.getPath(), "list"});
    UnnamedConfigurable page = launcher.settingsPages().get("RubyCodeSettings");
    JComponent panel = page.createComponent();
    assertFalse(page.isModified());
    JCheckBox box = (JCheckBox)((JComponent)panel.getComponent(0)).getComponent(0);
    box.setSelected(!box.isSelected());
    assertTrue(page.isModified());
    page.apply();
    assertTrue(RApplicationSettings.getInstance().insertArgsAndBlock);
    assertFalse(page.isModified());
  }
}
