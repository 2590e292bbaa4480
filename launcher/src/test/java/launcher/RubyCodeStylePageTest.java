/*
 * Runs the settings verb for "Ruby" to print the code style page, then takes that page from the
 * same launcher and drives it directly. Clearing the "when" checkbox must mark the page modified,
 * and apply must write INDENT_WHEN_CASES into the project's code style settings and clear the
 * modified flag.
 */
package launcher;

import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Ruby code style page, which the registered code style provider gives: its options, and apply storing them in the project's settings. */
class RubyCodeStylePageTest {
  @Test
  void applyStoresAChangedOptionInTheProjectsCodeStyle(@TempDir File folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Launcher launcher = new Launcher(new PrintStream(bytes, true));
    // The printed page shows the checkbox as selected before any change.
    launcher.run(new String[]{folder.getPath(), "settings", "Ruby"});
    assertTrue(bytes.toString().contains("JCheckBox \"Indent 'when' in 'case'\" = true"), bytes.toString());
    UnnamedConfigurable page = launcher.settingsPages().get("Ruby");
    JComponent panel = page.createComponent();
    // reset loads the current settings into the component created just above, so the checkbox
    // reflects them before it is changed.
    page.reset();
    // Searches the children of the panel's second component for a checkbox whose text contains
    // "when"; orElseThrow fails the test if none is there.
    JCheckBox indentWhen = (JCheckBox)java.util.Arrays.stream(((JComponent)panel.getComponent(1)).getComponents())
      .filter(c -> c instanceof JCheckBox && ((JCheckBox)c).getText().contains("when")).findFirst().orElseThrow();
    indentWhen.setSelected(false);
    assertTrue(page.isModified());
    page.apply();
    // Reads the value back from the project's settings rather than from the page, to prove apply
    // stored it.
    assertFalse(CodeStyleSettingsManager.getSettings(launcher.getProject()).INDENT_WHEN_CASES);
    assertFalse(page.isModified());
  }
}
