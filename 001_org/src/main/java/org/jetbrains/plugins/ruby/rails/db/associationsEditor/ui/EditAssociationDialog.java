package org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Comparing;
import com.intellij.ui.DocumentAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.associations.AssociationType;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDataModel;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;

/**
 * Asks which association an edge drawn from the source model to the target adds to the source: its
 * type and its name. The name starts as the default one for the target and the type; a name other
 * than that gets the target as :class_name. OK is enabled while AssociationDataModel.getErrorText
 * finds nothing wrong.
 */
public class EditAssociationDialog extends DialogWrapper {
  private final AssociationNode source;
  private final AssociationNode target;
  private final JComboBox typeBox = new JComboBox(new Object[]{AssociationType.HAS_MANY, AssociationType.HAS_ONE,
    AssociationType.BELONGS_TO, AssociationType.HAS_AND_BELONGS_TO_MANY});
  private final JTextField nameField = new JTextField(20);
  private final JLabel errorLabel = new JLabel(" ");

  public EditAssociationDialog(Project project, AssociationDataModel dataModel, AssociationNode source, AssociationNode target, boolean canBeParent) {
    super(project, canBeParent);
    this.source = source;
    this.target = target;
    setTitle(RBundle.message("model.dependency.add.association", source.getName(), target.getName()));
    nameField.setText(getDefaultName());
    typeBox.addActionListener(e -> {
      nameField.setText(getDefaultName());
      validateInput();
    });
    nameField.getDocument().addDocumentListener(new DocumentAdapter() {
      protected void textChanged(DocumentEvent e) {
        validateInput();
      }
    });
    errorLabel.setForeground(Color.RED);
    validateInput();
    init();
  }

  private AssociationType getType() {
    return (AssociationType)typeBox.getSelectedItem();
  }

  private String getDefaultName() {
    return AssociationsUtil.getAssociationDefaultName(getType(), target.getTypeDefinition());
  }

  private void validateInput() {
    String error = AssociationDataModel.getErrorText(getType(), nameField.getText(), source, target);
    errorLabel.setText(error == null ? " " : error.trim());
    setOKActionEnabled(error == null);
  }

  protected JComponent createCenterPanel() {
    JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
    fields.add(new JLabel(RBundle.message("model.dependency.type")));
    fields.add(typeBox);
    fields.add(new JLabel(RBundle.message("model.dependency.name")));
    fields.add(nameField);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(fields, BorderLayout.CENTER);
    panel.add(errorLabel, BorderLayout.SOUTH);
    return panel;
  }

  public JComponent getPreferredFocusedComponent() {
    return nameField;
  }

  /** The association as AssociationsUtil.createAssociation takes it. */
  public Map<String, String> getResult() {
    Map<String, String> result = new HashMap<String, String>();
    result.put(AssociationsUtil.ASSOCIATION_NAME, nameField.getText());
    result.put(AssociationsUtil.ASSOCIATION_TYPE, getType().toString());
    if (!Comparing.strEqual(nameField.getText(), getDefaultName())) {
      result.put(AssociationsUtil.ASSOCIATION_CLASS_NAME, target.getName());
    }
    return result;
  }
}
