/*
 * Modal dialog in which the user names an extracted Ruby method and reviews its parameters,
 * signature preview and output variables; the result is read back through
 * RubyExtractMethodSettings. The constructor builds the Swing layout first, then copies and sorts
 * the fragment's variable names, and finally calls init. init fills the parameter table and
 * attaches a listener to the name field. Every name edit, and every parameter-table change,
 * rebuilds the output and signature texts from the shared variableData array and variableMap. Name
 * edits also toggle OK by a syntax check, while pressing OK additionally runs the supplied
 * validator.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import com.intellij.openapi.help.HelpManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.DocumentAdapter;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.containers.HashMap;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment.RCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod.RubyParameterTablePanel.VariableData;

public class RubyExtractMethodDialog extends DialogWrapper implements RubyExtractMethodSettings {
  private JPanel mainPanel;
  private RubyParameterTablePanel parameterTablePanel;
  private JTextField methodNameField;
  private JTextArea signaturePreview;
  private JTextArea outputVariablesArea;

  /**
   * Must be non-null: init reads its length to select the whole name.
   */
  private final String initialMethodName;
  private final RCodeFragment codeFragment;
  private final ExtractMethodValidator validator;

  /**
   * The same array is handed to the parameter table panel, so renames and parameter toggles made
   * there show up in the previews here.
   */
  private VariableData[] variableData;
  /**
   * Keyed by original name, so an output variable renamed in the table is shown under its new
   * name.
   */
  private Map<String, VariableData> variableMap;
  private final List<String> inputVariables;
  private final ArrayList<String> outputVariables;

  /**
   * buildDialogPanel must precede init, which uses methodNameField and parameterTablePanel. The
   * variable lists must also be sorted before init builds variableData from them.
   */
  public RubyExtractMethodDialog(Project project, String initialMethodName, RCodeFragment codeFragment, ExtractMethodValidator validator) {
    super(project, true);
    this.initialMethodName = initialMethodName;
    this.codeFragment = codeFragment;
    this.validator = validator;
    buildDialogPanel();

    // Sorting fixes the parameter order: inputs {y, a} become a, y, giving a preview with
    // parameters (a, y).
    inputVariables = new ArrayList<String>(codeFragment.getInputVariables());
    Collections.sort(inputVariables);

    outputVariables = new ArrayList<String>(codeFragment.getOutputVariables());
    Collections.sort(outputVariables);

    setModal(true);
    setTitle(RBundle.message("refactoring.extract.method.dialog.title"));
    init();
  }

  /**
   * super.init() runs first so the window exists around mainPanel. The initial name is fully
   * selected so that typing replaces it.
   */
  protected void init() {
    super.init();
    methodNameField.setText(initialMethodName);
    methodNameField.setSelectionStart(0);
    methodNameField.setSelectionEnd(initialMethodName.length());
    methodNameField.getDocument().addDocumentListener(new DocumentAdapter() {
      protected void textChanged(DocumentEvent e) {
        updateOutputVariablesText();
        updateSignaturePreview();
        updateOkAction();
      }
    });

    // variableData is only built here, and the update methods guard against it being null for any
    // earlier call. The three explicit updates at the end produce the first rendering.
    variableData = createVariableData(inputVariables);
    variableMap = createVariableMap(variableData);
    parameterTablePanel.setVariableData(variableData);
    parameterTablePanel.init();

    updateOutputVariablesText();
    updateSignaturePreview();
    updateOkAction();
  }

  public JComponent getPreferredFocusedComponent() {
    return methodNameField;
  }

  /**
   * Each variable starts under its own name and is passed as a parameter; an empty list yields an
   * empty array.
   */
  public static VariableData[] createVariableData(List<String> inputVariables) {
    VariableData[] variableData = new VariableData[inputVariables.size()];
    for (int i = 0; i < inputVariables.size(); i++)
    {
      VariableData data = new VariableData();
      String variable = inputVariables.get(i);
      data.originalName = variable;
      data.name = variable;
      data.passAsParameter = true;
      variableData[i] = data;
    }
    return variableData;
  }

  /**
   * If two entries share an original name, the later one wins.
   */
  public static Map<String, VariableData> createVariableMap(VariableData[] data) {
    Map<String, VariableData> result = new HashMap<String, VariableData>();
    for (VariableData variableData : data) {
      result.put(variableData.getOriginalName(), variableData);
    }
    return result;
  }

  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction(), getHelpAction()};
  }

  /**
   * The validator sees the trimmed name; a non-null message is shown and the dialog stays open.
   * Enter in the parameter table also arrives here.
   */
  @Override
  protected void doOKAction() {
    final String message = validator.check(getMethodName());
    if (message != null) {
      Messages.showInfoMessage(message, RBundle.message("error"));
      return;
    }

    super.doOKAction();
  }

  protected void doHelpAction() {
    HelpManager.getInstance().invokeHelp("refactoring.extractMethod");
  }

  protected JComponent createCenterPanel() {
    return mainPanel;
  }


  /**
   * The anonymous panel routes its cancel and enter keys to this dialog's cancel and OK handling,
   * including validation. Parameter changes refresh only the two previews, because the OK state
   * depends on the name alone.
   */
  private void createParameterTable() {
    parameterTablePanel = new RubyParameterTablePanel() {
      protected void doCancelAction() {
        RubyExtractMethodDialog.this.doCancelAction();
      }

      protected void doEnterAction() {
        RubyExtractMethodDialog.this.doOKAction();
      }

      protected void updateSignature() {
        updateOutputVariablesText();
        updateSignaturePreview();
      }
    };
  }


  /**
   * Output variables are joined in sorted order using the current name from variableMap, falling
   * back to the original name. Example: outputs [a, b] with a renamed to x give "x, b". With no
   * outputs, or before variableMap exists, the placeholder message is shown instead.
   */
  void updateOutputVariablesText() {
    StringBuilder outputVariablesText = new StringBuilder();
    boolean first = true;
    for (String originalName : outputVariables) {
      if (variableMap != null) {
        VariableData data = variableMap.get(originalName);
        String name = data != null ? data.getName() : originalName;
        if (first) {
          first = false;
        } else {
          outputVariablesText.append(", ");
        }
        outputVariablesText.append(name);
      }
    }
    if(outputVariablesText.length() > 0) {
      outputVariablesArea.setText(outputVariablesText.toString());
    } else {
      outputVariablesArea.setText(RBundle.message("refactoring.extract.method.dialog.empty"));
    }
  }

  /**
   * Only entries with passAsParameter appear, in table order. Example: name calc, with a passed
   * and b not, gives the keyword text, then calc(a), then a line with end.
   */
  void updateSignaturePreview() {
    StringBuilder signatureBuilder = new StringBuilder();
    signatureBuilder.append(RubyTokenTypes.kDEF.toString()).append(' ').append(getMethodName());
    signatureBuilder.append("(");
    if (variableData != null) {
      boolean first = true;
      for (VariableData data : variableData) {
        if (data.passAsParameter) {
          if (first) {
            first = false;
          } else {
            signatureBuilder.append(", ");
          }
          signatureBuilder.append(data.name);
        }
      }
    }

    signatureBuilder.append(")\nend");
    signaturePreview.setText(signatureBuilder.toString());
  }

  /**
   * OK depends on the syntax check only; the validator runs only when OK is pressed.
   */
  private void updateOkAction() {
    setOKActionEnabled(isValidMethodName(getMethodName()));
  }

  /**
   * Trimmed, so "  foo " yields "foo" in the previews, in validation and for callers.
   */
  public String getMethodName() {
    return methodNameField.getText().trim();
  }

  public VariableData[] getVariableData() {
    return variableData;
  }

  /**
   *
   * @param methodName    method name to check
   * @return  true if methodName is a legal method name
   */
  private static boolean isValidMethodName(final String methodName) {
    // Reserved words are rejected even when they would otherwise pass either TextUtil form check.
    return methodName != null && !RubyRefactoringUtil.RESWORDS.contains(methodName) &&
        (TextUtil.isCID(methodName) || TextUtil.isFID(methodName));
  }

  /** Method generated by IntelliJ IDEA GUI Designer
   * @noinspection ALL
   */
  private void buildDialogPanel() {
    // The parameter panel must exist before it is added to panel2 below. The six grid rows hold
    // the name, parameters, signature label, signature preview, output label and output area.
    createParameterTable();
    mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    methodNameField = new JTextField();
    methodNameField.setHorizontalAlignment(2);
    methodNameField.setColumns(10);
    panel1.add(methodNameField,
               new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED,
                                   null, new Dimension(150, -1), null));
    final JLabel label1 = new JLabel();
    setMnemonicText(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString(
      "refactoring.extract.method.dialog.method.name"));
    panel1.add(label1,
               new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    mainPanel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                                              null));
    panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle").getString("refactoring.extract.method.dialog.parameters"), TitledBorder.DEFAULT_JUSTIFICATION,
                                                      TitledBorder.DEFAULT_POSITION, null, null));
    panel2.add(parameterTablePanel,
               new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JScrollPane scrollPane1 = new JScrollPane();
    mainPanel.add(scrollPane1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK, null,
                                                   null, null));
    signaturePreview = new JTextArea();
    signaturePreview.setColumns(10);
    signaturePreview.setEditable(false);
    // Placeholder only; init replaces it through updateSignaturePreview.
    signaturePreview.setText("def foo()");
    signaturePreview.setEnabled(true);
    signaturePreview.setRows(0);
    scrollPane1.setViewportView(signaturePreview);
    final JLabel label2 = new JLabel();
    setMnemonicText(label2, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString(
      "refactoring.extract.method.dialog.signature.preview"));
    mainPanel.add(label2,
                  new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                      GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JScrollPane scrollPane2 = new JScrollPane();
    mainPanel.add(scrollPane2, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK, null,
                                                   null, null));
    outputVariablesArea = new JTextArea();
    outputVariablesArea.setEditable(false);
    scrollPane2.setViewportView(outputVariablesArea);
    final JLabel label3 = new JLabel();
    setMnemonicText(label3, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString(
      "refactoring.extract.method.dialog.output.variables"));
    mainPanel.add(label3,
                  new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                      GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {
    return mainPanel;
  }

  /** @noinspection ALL */
  private void setMnemonicText(JLabel component, String text) {
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
