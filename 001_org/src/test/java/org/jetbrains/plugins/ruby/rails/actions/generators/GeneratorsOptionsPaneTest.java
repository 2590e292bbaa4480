/*
 * Checks that GeneratorsOptionsPane turns saved generator options into command-line flags and
 * writes the check-box state back. initPanel loads GeneratorOptions into the boxes,
 * getGeneratorArgs lists the selected ones with backtrace before force and git, and saveSettings
 * copies every box into the options it is given.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import org.junit.jupiter.api.Test;

import javax.swing.JCheckBox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GeneratorsOptionsPaneTest {
  @Test
  void theChosenOptionsBecomeGeneratorArgumentsAndAreSaved() {
    GeneratorOptions options = new GeneratorOptions();
    options.force = true;
    options.git = true;
    GeneratorsOptionsPane pane = new GeneratorsOptionsPane();
    pane.initPanel(options);
    assertEquals("--force --git", pane.getGeneratorArgs());

    // Child index 3 is taken to be the backtrace box, so this line depends on the order in which
    // the pane adds its components.
    JCheckBox backtrace = (JCheckBox)pane.getComponent(3);
    backtrace.setSelected(true);
    assertEquals("--backtrace --force --git", pane.getGeneratorArgs());
    GeneratorOptions saved = new GeneratorOptions();
    pane.saveSettings(null, saved);
    assertTrue(saved.backtrace && saved.force && saved.git && !saved.pretend && !saved.skip && !saved.svn);
  }
}
