/*
 * Loads the plug-ins through the launcher and reads the first keymap to check the two-stroke
 * shortcuts bound to one Rails generator and one rake task. A second load must leave the bindings
 * as they were.
 */
package launcher;

import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.ex.KeymapManagerEx;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rake.RakeTaskModuleCache;
import org.junit.jupiter.api.Test;

import javax.swing.KeyStroke;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/** The Ctrl+Alt+G / Ctrl+Alt+R chords that the plug-in binds at start to Rails generators and rake tasks in the default keymap. */
class GeneratorShortcutsTest {
  @Test
  void generatorsAndRakeTasksGetTheirChordsInTheDefaultKeymap() throws Exception {
    new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).loadPlugins();
    // The default keymap is taken to be the first of all keymaps.
    Keymap keymap = KeymapManagerEx.getInstanceEx().getAllKeymaps()[0];
    // The model generator's action gets Ctrl+Alt+G followed by M, as its only shortcut.
    assertArrayEquals(new Shortcut[]{chord("ctrl alt G", "M")}, keymap.getShortcuts(GeneratorsModuleCache.getActionId("model")));
    // The db:migrate rake task's action gets Ctrl+Alt+R followed by I.
    assertArrayEquals(new Shortcut[]{chord("ctrl alt R", "I")}, keymap.getShortcuts(RakeTaskModuleCache.getActionId("db:migrate")));
    // Loading the plug-ins a second time must not add a second copy of the shortcut, which the
    // single-element array check would catch.
    new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).loadPlugins();
    assertArrayEquals(new Shortcut[]{chord("ctrl alt G", "M")}, keymap.getShortcuts(GeneratorsModuleCache.getActionId("model")));
  }

  /**
   * A keyboard shortcut of two keystrokes, where the second is pressed after the first.
   */
  private static KeyboardShortcut chord(String first, String second) {
    return new KeyboardShortcut(KeyStroke.getKeyStroke(first), KeyStroke.getKeyStroke(second));
  }
}
