/*
 * Builds a row of six check boxes for the common generator flags (pretend, force, skip, backtrace,
 * svn, git) and passes all of them to GeneratorsUtil for every operation. The constructor creates
 * the boxes. initPanel loads their state from a GeneratorOptions, getGeneratorArgs turns the
 * current selection into an argument string, and saveSettings writes the selection back to the
 * options for a project. The boxes are the only state; until initPanel runs they keep their
 * default unchecked state.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.project.Project;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public class GeneratorsOptionsPane extends JPanel {
  private JCheckBox pretendCheckBox;
  private JCheckBox forceCheckBox;
  private JCheckBox skipCheckBox;
  private JCheckBox backtraceCheckBox;
  private JCheckBox svnCheckBox;
  private JCheckBox gitCheckBox;

  /**
   * FlowLayout wraps the boxes onto further rows when the pane is narrower than their combined
   * width; each label and tooltip comes from the matching RBundle message key.
   */
  public GeneratorsOptionsPane() {
    setLayout(new FlowLayout());

    pretendCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.pretend.text"));
    pretendCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.pretend.tooltip"));
    add(pretendCheckBox);

    forceCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.force.text"));
    forceCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.force.tooltip"));
    add(forceCheckBox);

    skipCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.skip.text"));
    skipCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.skip.tooltip"));
    add(skipCheckBox);

    backtraceCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.backtrace.text"));
    backtraceCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.backtrace.tooltip"));
    add(backtraceCheckBox);

    svnCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.svn.text"));
    svnCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.svn.tooltip"));
    add(svnCheckBox);

    gitCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.git.text"));
    gitCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.git.tooltip"));
    add(gitCheckBox);
  }

  /**
   * Passes the boxes in the order pretend, force, skip, backtrace, svn, git; because all six
   * parameters share one type, a swapped argument would still compile and load a flag into the
   * wrong box.
   */
  public void initPanel(final GeneratorOptions options) {
    GeneratorsUtil.initOptionsCheckBoxes(pretendCheckBox, forceCheckBox,
                                         skipCheckBox, backtraceCheckBox,
                                         svnCheckBox, gitCheckBox,
                                         options);
  }

  @NotNull
  public String getGeneratorArgs() {
    // This order starts with backtrace, unlike initPanel and saveSettings; it has to match
    // calcGeneralOptionsString's parameter order, not this class's field order.
    return GeneratorsUtil.calcGeneralOptionsString(backtraceCheckBox, forceCheckBox, pretendCheckBox, skipCheckBox, svnCheckBox, gitCheckBox);
  }

  public void saveSettings(final Project project, final GeneratorOptions options) {
    // Keep this box order in step with initPanel so each flag is saved from, and later loaded
    // into, the same box.
    GeneratorsUtil.saveSettings(pretendCheckBox,
                                forceCheckBox,
                                skipCheckBox,
                                backtraceCheckBox,
                                svnCheckBox,
                                gitCheckBox,
                                options,
                                project);
  }
}
