/*
 * Builds the Swing form for Ruby code style options: three check boxes, two blank-line spinners,
 * and a preview pane that shows highlighted Ruby sample text. The constructor lays out the
 * controls, then gives the preview container and root panel to the base class. resetImpl copies
 * the settings into the controls, apply copies them back, and isModified compares the two field by
 * field. All three methods cover the same five settings.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.ide.highlighter.HighlighterFactory;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubySyntaxHighlighter;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Supplies the Ruby file type, highlighter, sample text and margin that the base class uses to
 * render its preview.
 */
public class RubyCodeStylePanel extends CodeStyleAbstractPanel {

  /**
   * Root component, returned by both getPanel and the generated root accessor.
   */
  private JPanel panel;
  /**
   * Empty titled container; the constructor passes it to installPreviewPanel.
   */
  private JPanel previewPanel;
  private JCheckBox alignMultilineParametersCheckBox;
  private JCheckBox keepLineBreaksCheckBox;
  private JSpinner blankLinesAroundMethodSpinner;
  private JSpinner blankLinesInDeclarationsSpinner;
  private JCheckBox indentWhenCasesCheckBox;

  /**
   * initComponents must run first, because installPreviewPanel and addPanelToWatch receive fields
   * that only it assigns; in any other order they would receive null.
   */
  protected RubyCodeStylePanel(CodeStyleSettings settings) {
    super(settings);
    initComponents();
    installPreviewPanel(previewPanel);
    addPanelToWatch(panel);
  }

  protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
    // Highlights the preview with the Ruby lexer at the default language level.
    return HighlighterFactory.createHighlighter(new RubySyntaxHighlighter(LanguageLevel.DEFAULT), scheme);
  }

  protected int getRightMargin() {
    // Preview lines are wrapped or marked at 80 columns.
    return 80;
  }

  /**
   * Intentionally empty: the preview file is reformatted with no preparation step.
   */
  protected void prepareForReformat(PsiFile psiFile) {

  }

  @NotNull
  protected FileType getFileType() {
    return RubyFileType.RUBY;
  }

  /**
   * Each option has a visible effect here: the hash arguments continued onto a second line test
   * parameter alignment, case/when tests when-indentation, the two defs test blank lines around
   * methods, and the broken array literal tests line-break keeping.
   */
  protected String getPreviewText() {
    return "def foo\n" +
            "  some_function :before => 1,\n" +
            "    :after => 2\n" +
            "end\n" +
            "def bar\n" +
            "  case @var\n" +
            "    when 1 \n" +
            "      print 'a'\n" +
            "    else \n" +
            "      print 'b'\n" +
            "  end\n" +
            "end\n" +
            "A = [1,\n" +
            "    2,\n" +
            "    3]";
  }

  /**
   * Writes each control's current state into the given settings, with no validation beyond the
   * spinner model bounds.
   */
  public void apply(CodeStyleSettings settings) {
    settings.KEEP_LINE_BREAKS = keepLineBreaksCheckBox.isSelected();
    settings.KEEP_BLANK_LINES_IN_DECLARATIONS = getBlankLinesInDeclarations();
    settings.BLANK_LINES_AROUND_METHOD = getBlankLinesAroundMethod();
    settings.ALIGN_MULTILINE_PARAMETERS = alignMultilineParametersCheckBox.isSelected();
    settings.INDENT_WHEN_CASES = indentWhenCasesCheckBox.isSelected();
  }

  private int getBlankLinesAroundMethod() {
    // The cast holds because resetImpl installs a SpinnerNumberModel built from an int, so values
    // are Integer objects.
    return ((Integer)blankLinesAroundMethodSpinner.getValue()).intValue();
  }

  private int getBlankLinesInDeclarations() {
    return ((Integer)blankLinesInDeclarationsSpinner.getValue()).intValue();
  }

  public boolean isModified(CodeStyleSettings settings) {
    // Uses non-short-circuit | so every comparison is evaluated; the result is true if any one of
    // the five values differs, e.g. toggling only the keep-line-breaks box makes the second term
    // true.
    return settings.ALIGN_MULTILINE_PARAMETERS != alignMultilineParametersCheckBox.isSelected() |
        settings.KEEP_LINE_BREAKS != keepLineBreaksCheckBox.isSelected()
        | settings.INDENT_WHEN_CASES != indentWhenCasesCheckBox.isSelected()
        | settings.KEEP_BLANK_LINES_IN_DECLARATIONS != getBlankLinesInDeclarations()
        | settings.BLANK_LINES_AROUND_METHOD != getBlankLinesAroundMethod()
        ;
  }

  protected void resetImpl(CodeStyleSettings settings) {
    keepLineBreaksCheckBox.setSelected(settings.KEEP_LINE_BREAKS);
    alignMultilineParametersCheckBox.setSelected(settings.ALIGN_MULTILINE_PARAMETERS);
    indentWhenCasesCheckBox.setSelected(settings.INDENT_WHEN_CASES);
    // Each reset replaces the spinner models, bounded 0 to 100 with step 1; a stored value outside
    // that range makes the SpinnerNumberModel constructor throw IllegalArgumentException.
    blankLinesInDeclarationsSpinner.setModel(new SpinnerNumberModel(settings.KEEP_BLANK_LINES_IN_DECLARATIONS, 0, 100, 1));
    blankLinesAroundMethodSpinner.setModel(new SpinnerNumberModel(settings.BLANK_LINES_AROUND_METHOD, 0, 100, 1));
  }

  public JComponent getPanel() {
    return panel;
  }

  /**
   * Root grid is one row by two columns, options on the left and preview on the right. The options
   * grid has six rows: keep line breaks, align parameters, indent when, declarations label and
   * spinner, methods label and spinner, then a spacer.
   */
  private void initComponents() {
    final JPanel panel1 = new JPanel();
    panel = panel1;
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel2 = new JPanel();
    previewPanel = panel2;
    // Only the preview column wants to grow horizontally, so extra width goes to the preview.
    panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    // The preview title comes from the platform's ApplicationBundle rather than the Ruby bundle.
    panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("messages/ApplicationBundle").getString("title.preview"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JCheckBox checkBox1 = new JCheckBox();
    alignMultilineParametersCheckBox = checkBox1;
    setTextWithMnemonic(checkBox1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.code.style.align.multiline.parameters"));
    // Check boxes span both grid columns because they have no separate label.
    panel3.add(checkBox1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    // Vertical spacer in the last row absorbs extra height, keeping the options packed at the top.
    panel3.add(spacer1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JCheckBox checkBox2 = new JCheckBox();
    keepLineBreaksCheckBox = checkBox2;
    setTextWithMnemonic(checkBox2, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.code.style.keep.line.breaks"));
    panel3.add(checkBox2, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label1 = new JLabel();
    setTextWithMnemonic(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.code.style.blank.lines.around.methods"));
    panel3.add(label1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner spinner1 = new JSpinner();
    blankLinesAroundMethodSpinner = spinner1;
    panel3.add(spinner1, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label2 = new JLabel();
    setTextWithMnemonic(label2, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.code.style.keep.blank.lines.in.declarations"));
    panel3.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner spinner2 = new JSpinner();
    blankLinesInDeclarationsSpinner = spinner2;
    panel3.add(spinner2, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JCheckBox checkBox3 = new JCheckBox();
    indentWhenCasesCheckBox = checkBox3;
    setTextWithMnemonic(checkBox3, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("ruby.code.style.indent.when.cases"));
    panel3.add(checkBox3, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Binding each label to its spinner makes the label's mnemonic move focus to that spinner.
    label1.setLabelFor(spinner1);
    label2.setLabelFor(spinner2);
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same root panel as getPanel.
    return panel;
  }

  /**
   * Strips '&' markers from text and takes the character after the first lone '&' as the mnemonic.
   * For example, "Keep &line breaks" becomes "Keep line breaks" with mnemonic 'l' at index 5.
   * "A&&B" becomes "A&B", because the second '&' is appended literally and is never taken as the
   * mnemonic.
   */
  private void setTextWithMnemonic(final JLabel label, final String text) {
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A trailing '&' ends the loop, so it is dropped rather than appended.
        if (i == text.length()) {
          break;
        }
        // Only the first qualifying marker sets the mnemonic; a later "&x" just drops the '&' and
        // keeps x.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is taken before appending, so it points at the mnemonic character's position
          // in the stripped text.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Same parsing as the label overload, but setMnemonic binds the key to the button itself instead
   * of only displaying it.
   */
  private void setTextWithMnemonic(final AbstractButton button, final String text) {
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
    button.setText(result.toString());
    if (haveMnemonic) {
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
