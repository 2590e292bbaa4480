/*
 * Adds a Rails environment chooser, filled from RailsUtil.getAllEnvironments for the module, below
 * the common panel. When applied, it writes the arguments first and then sets the chosen
 * environment as RAILS_ENV in the configuration's environment variables.
 */
package org.jetbrains.plugins.ruby.rake.task;

import com.intellij.openapi.module.Module;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rake.runConfigurations.RakeRunConfiguration;

/** The common panel of a task of a Rails module, with the Rails environment (RAILS_ENV) the task runs in. */
public class SimpleRailsRakeActionPanel extends CommonRakeActionPanel {
  @NonNls public static final String RAILS_ENV = "RAILS_ENV";

  private final JComboBox<String> environments;

  public SimpleRailsRakeActionPanel(@NotNull RakeTask task, @NotNull Module module) {
    super(task.getDescription());
    // The choices come from the module at construction, so environments added later appear only in
    // a newly built panel.
    environments = new JComboBox<String>(RailsUtil.getAllEnvironments(module));
    final JPanel envPanel = new JPanel(new BorderLayout());
    envPanel.add(new JLabel(RBundle.message("rake.action.panel.rails.env")), BorderLayout.WEST);
    envPanel.add(environments, BorderLayout.CENTER);
    // SOUTH is the slot the base panel leaves empty below the description and arguments rows.
    panel.add(envPanel, BorderLayout.SOUTH);
  }

  public void applyTo(RakeRunConfiguration configuration) {
    super.applyTo(configuration);
    // With nothing selected, for example an empty environment list, the environment variables are
    // left as they were.
    final Object env = environments.getSelectedItem();
    if (env != null) {
      // The map is copied, changed and set back, so other variables stay. For {PATH=…,
      // RAILS_ENV=development} with "test" chosen, the result is {PATH=…, RAILS_ENV=test}.
      final Map<String, String> envs = new HashMap<String, String>(configuration.getEnvs());
      envs.put(RAILS_ENV, env.toString());
      configuration.setEnvs(envs);
    }
  }
}
