/*
 * Builds the input panel for the feature generator dialog: a labeled text field for generator
 * arguments above a shared generator options pane. The constructor lays out the Swing grid,
 * creating the argument field first. initPanel then hands the options to the options pane and
 * keeps them for saveSettings. getGeneratorArgs joins the options pane's string with the trimmed
 * field text, while only the trimmed field text is offered for validation. The argument field
 * completes the word after the last colon against ActiveRecord column types.
 */
package org.jetbrains.plugins.ruby.cucumber.actions.generators;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorOptions;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorPanel;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsOptionsPane;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;

public class GenerateFeaturePanel
  implements GeneratorPanel
{
  private JPanel contentPanel;
  private GeneratorsOptionsPane optionsPane;
  /**
   * Holds the wrapper that is placed in row 0 of the grid; argsField is the text field inside it.
   */
  private LabeledComponent argsComponent;
  private TextFieldWithAutoCompletion argsField;

  /**
   * Null until initPanel runs; saveSettings passes it on as it is.
   */
  private GeneratorOptions options;
  private Project project;

  public GenerateFeaturePanel(Project project)
  {
    // Set before initLayout because building the argument field needs the project.
    this.project = project;
    initLayout();
  }

  private void initArgsComponent()
  {
    argsComponent = createArgsComponent();
  }

  private LabeledComponent<TextFieldWithAutoCompletion> createArgsComponent()
  {
    final Ref<TextFieldWithAutoCompletion> fieldRef = new Ref<TextFieldWithAutoCompletion>();
    final LabeledComponent<TextFieldWithAutoCompletion> labeledComponent = createGeneratorArgsComponent(
      project,
      RBundle.message("dialog.generate.feature.label.arguments.text"),
      fieldRef);

    // The static factory returns only the wrapper, so the inner field is taken out of the Ref that
    // the factory filled.
    argsField = fieldRef.get();
    return labeledComponent;
  }

  /**
   * Public and static so other panels can build the same completing field. The caller receives the
   * field itself through fieldRef, which is set before the completion variants are configured.
   */
  public static LabeledComponent<TextFieldWithAutoCompletion> createGeneratorArgsComponent(Project project,
                                                                                           String labelText,
                                                                                           Ref<TextFieldWithAutoCompletion> fieldRef)
  {
    TextFieldWithAutoCompletion field = new TextFieldWithAutoCompletion(project)
    {
      @Override
      protected String getCurrentLookupPrefix(String text)
      {
        if (text.length() == 0)
        {
          return null;
        }

        // The prefix is the text after the last colon, provided no space follows that colon. For
        // "title:string body:te" the last colon is at 17 and the last space is at 12, giving "te".
        // For "name:string " the space at 11 follows the colon at 4, so null is returned, as it is
        // for empty text or text with no colon.
        int colonPosition = text.lastIndexOf(':');
        int spacePosition = text.lastIndexOf(' ');

        if (colonPosition == -1 || spacePosition > colonPosition)
        {
          return null;
        }
        else
        {
          return text.substring(colonPosition + 1);
        }
      }
    };

    fieldRef.set(field);
    // Completion candidates are the ActiveRecord column type names.
    field.setVariants(ActiveRecordType.COLUMN_TYPES);
    field.setAdvertisementText(RBundle.message("dialog.generate.model.autocompletion.ad"));

    final LabeledComponent<TextFieldWithAutoCompletion> labeledComponent = new LabeledComponent<TextFieldWithAutoCompletion>();
    labeledComponent.setComponent(field);
    labeledComponent.setText(labelText);

    return labeledComponent;
  }

  @Override
  public void initPanel(@NotNull GeneratorOptions options)
  {
    // initPanel must run before saveSettings, which hands this field to the options pane.
    this.options = options;
    optionsPane.initPanel(options);
  }

  @Override
  @NotNull
  public JPanel getContent()
  {
    return contentPanel;
  }

  @Override
  @NotNull
  public String getGeneratorArgs()
  {
    StringBuilder builder = new StringBuilder();

    // The two parts are appended with nothing added between them, so any separator has to come
    // from the options pane's string.
    builder.append(optionsPane.getGeneratorArgs());
    builder.append(argsField.getText().trim());

    return builder.toString();
  }

  @Override
  public String getDataToValidate()
  {
    // Only the typed arguments are validated; the options pane's part is left out.
    return argsField.getText().trim();
  }

  @Override
  @NotNull
  public JComponent getPreferredFocusedComponent()
  {
    return argsField;
  }

  @Override
  public void saveSettings(Project project)
  {
    optionsPane.saveSettings(project, options);
  }

  /**
   * Lays out a five-row, two-column grid. Row 0 holds the arguments, row 1 an empty panel and row
   * 2 a vertical spacer. Row 3 holds a two-pixel-high panel with an etched border that serves as a
   * divider, and row 4 the options pane beside a horizontal spacer.
   */
  private void initLayout() {
    // Must come first: argsComponent is read at the end of this method and would still be null
    // otherwise.
    createUIComponents();
    contentPanel = new JPanel();
    contentPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    contentPanel.add(panel1,
                     new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final Spacer spacer1 = new Spacer();
    contentPanel.add(spacer1,
                     new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                         GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    contentPanel.add(panel2,
                     new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 2), new Dimension(-1, 2),
                                         new Dimension(-1, 2)));
    panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), null,
                                                      TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    optionsPane = new GeneratorsOptionsPane();
    contentPanel.add(optionsPane,
                     new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final Spacer spacer2 = new Spacer();
    contentPanel.add(spacer2,
                     new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                         GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    // Replaces the label text set in createArgsComponent with the text of the model dialog's
    // arguments key, loaded from the RBundle resource bundle.
    argsComponent.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.model.label.arguments.text"));
    contentPanel.add(argsComponent,
                     new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() { return contentPanel; }

  /**
   * Called by initLayout before any layout code so that the custom argument component exists.
   */
  private void createUIComponents() {
    initArgsComponent();
  }
}
