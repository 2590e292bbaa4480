/*
 * Moves the six shared generator flags between a GeneratorOptions object and six checkboxes.
 * initOptionsCheckBoxes copies the stored flags onto the boxes, calcGeneralOptionsString turns the
 * ticked boxes into command-line switches, and saveSettings writes the boxes back into the
 * options. The three methods take the boxes in different orders, so each caller must follow that
 * method's own parameter order.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import javax.swing.JCheckBox;

/** The common generator option boxes: filled from the options, turned into script/generate arguments, saved back. */
public class GeneratorsUtil {
  public static void initOptionsCheckBoxes(final JCheckBox pretend, final JCheckBox force, final JCheckBox skip, final JCheckBox backtrace,
                                           final JCheckBox svn, final JCheckBox git, @NotNull final GeneratorOptions options) {
    pretend.setSelected(options.pretend);
    force.setSelected(options.force);
    skip.setSelected(options.skip);
    backtrace.setSelected(options.backtrace);
    svn.setSelected(options.svn);
    git.setSelected(options.git);
  }

  /** The arguments of the selected boxes, e.g. "--force --git". */
  @NotNull
  public static String calcGeneralOptionsString(final JCheckBox backtrace, final JCheckBox force, final JCheckBox pretend,
                                                final JCheckBox skip, final JCheckBox svn, final JCheckBox git) {
    final StringBuilder args = new StringBuilder();
    // The two arrays are parallel: the box at index i selects the switch at index i. The output
    // order is therefore always backtrace, force, pretend, skip, svn, git, whatever order the
    // boxes were ticked in.
    final JCheckBox[] boxes = {backtrace, force, pretend, skip, svn, git};
    final String[] options = {"--backtrace", "--force", "--pretend", "--skip", "--svn", "--git"};
    for (int i = 0; i < boxes.length; i++) {
      if (boxes[i].isSelected()) {
        // A space goes only before the second and later switches, so there is never a leading or
        // trailing blank. Ticking backtrace and skip gives "--backtrace --skip", and with no box
        // ticked the result is the empty string.
        args.append(args.length() > 0 ? " " : "").append(options[i]);
      }
    }
    return args.toString();
  }

  public static void saveSettings(final JCheckBox pretend, final JCheckBox force, final JCheckBox skip, final JCheckBox backtrace,
                                  final JCheckBox svn, final JCheckBox git, @NotNull final GeneratorOptions options, final Project project) {
    // All six fields of the passed options object are overwritten in place, so every holder of
    // that object sees the new values.
    options.pretend = pretend.isSelected();
    options.force = force.isSelected();
    options.skip = skip.isSelected();
    options.backtrace = backtrace.isSelected();
    options.svn = svn.isSelected();
    options.git = git.isSelected();
  }
}
