/*
 * At application start, finds the keymap named "$default" among all keymaps and adds two-stroke
 * keyboard shortcuts to it for a fixed set of Rails generator and rake task action ids. Each
 * shortcut starts with ctrl alt G for generators or ctrl alt R for rake tasks, followed by one
 * letter. An action gets a shortcut only if the keymap has none for it yet, so existing bindings
 * are kept. Action ids come from GeneratorsModuleCache and RakeTaskModuleCache, keyed by generator
 * or task name.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.ex.KeymapManagerEx;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rake.RakeTaskModuleCache;

public class DynamicActionsShortcutsComponent implements ApplicationComponent {
  /**
   * First keystroke, in KeyStroke.getKeyStroke text form, shared by all generator shortcuts; the
   * letter that follows picks the generator.
   */
  @NonNls private static final String GENERATORS_SHORTCUT = "ctrl alt G";
  @NonNls private static final String RAKE_SHORTCUT = "ctrl alt R";

  @NotNull
  public String getComponentName() {
    return "DynamicActionsShortcutsComponent";
  }

  public void initComponent() {
    KeymapManagerEx keymapManagerEx = KeymapManagerEx.getInstanceEx();
    final Keymap[] keymaps = keymapManagerEx.getAllKeymaps();
    for (Keymap keymap : keymaps) {
      if ("$default".equals(keymap.getName())) {
        bindShortcuts(keymap);
      }
    }

  }

  private void bindShortcuts(Keymap keymap) {
    String firstStroke;
    String secondStroke;
    //Bind generators
    firstStroke = GENERATORS_SHORTCUT;

    secondStroke = "C";
    // Plain and rspec variants share one letter, for example ctrl alt G then C, so both can end up
    // bound to the same key pair.
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("controller"), firstStroke, secondStroke);
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("rspec_controller"), firstStroke, secondStroke);

    secondStroke = "M";
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("model"), firstStroke, secondStroke);
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("rspec_model"), firstStroke, secondStroke);

    secondStroke = "I";
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("migration"), firstStroke, secondStroke);
    

    secondStroke = "S";
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("scaffold"), firstStroke, secondStroke);
    addShortcutIfAbsent(keymap, GeneratorsModuleCache.getActionId("rspec_scaffold"), firstStroke, secondStroke);

    //Bind rake tasks
    firstStroke = RAKE_SHORTCUT;

    // Reusing I, as the migration generator does, does not clash because the first stroke differs.
    secondStroke = "I";
    addShortcutIfAbsent(keymap, RakeTaskModuleCache.getActionId("db:migrate"), firstStroke, secondStroke);

    secondStroke = "T";
    addShortcutIfAbsent(keymap, RakeTaskModuleCache.getActionId("test"), firstStroke, secondStroke);

    secondStroke = "S";
    addShortcutIfAbsent(keymap, RakeTaskModuleCache.getActionId("spec"), firstStroke, secondStroke);

    secondStroke = "P";
    addShortcutIfAbsent(keymap, RakeTaskModuleCache.getActionId("db:test:prepare"), firstStroke, secondStroke);
}

  private void addShortcutIfAbsent(Keymap keymap, String actionId, String firstStroke, String secondStroke) {
    final KeyStroke keyStroke = KeyStroke.getKeyStroke(firstStroke);
    // Any existing shortcut of any kind blocks the addition, so running this on every start does
    // not stack duplicates.
    if (keymap.getShortcuts(actionId).length == 0) {
      keymap.addShortcut(actionId, new KeyboardShortcut(keyStroke, KeyStroke.getKeyStroke(secondStroke)));
    }
  }

  public void disposeComponent() {
  }
}
