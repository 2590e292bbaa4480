package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.ExternalRailsSettings;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;

public class RailsServerRunConfigurationEditor<T extends RailsServerRunConfiguration> extends SettingsEditor<T>
        implements RailsServerRunConfigurationParams {
    private JPanel rootPanel;
    private LabeledComponent scriptArgsComponent;
    private LabeledComponent serverTypeComponent;
    LabeledComponent portComponent;
    LabeledComponent ipComponent;
    private JRadioButton freePortButton;
    private JRadioButton manualPortButton;
    private LabeledComponent environmentComponent;
    JCheckBox browserCheckBox;
    JTextField browserUrlField;
    private JPanel contentPanel;
    private JTextField ipField;
    private JTextField portField;
    JComboBox serverTypeComboBox;
    private JComboBox environmentComboBox;
    private RubyCommonRunParamsEditor commonParamsEditor;
    private RawCommandLineEditor scriptArgsEditor;

    public RailsServerRunConfigurationEditor(Project project, RubyRunConfiguration runConfiguration) {
        $$$setupUI$$$();
        commonParamsEditor = new RubyCommonRunParamsEditor(runConfiguration);
        contentPanel.add(commonParamsEditor.getMainPanel(), BorderLayout.CENTER);
        commonParamsEditor.setWorkDirVisible(false);
        addListeners();
    }

    private void addListeners() {
        manualPortButton.addActionListener(  new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                portComponent.setEnabled(isChoosePortManually());
            }
        });
        freePortButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                portComponent.setEnabled(isChoosePortManually());

            }
        });
        browserCheckBox.addActionListener(  new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browserUrlField.setEnabled(browserCheckBox.isSelected());
            }
        });
        portField.getDocument().addDocumentListener(new DocumentAdapter() {
            protected void textChanged(DocumentEvent e) {
                updateUrlPort();
            }
        });
        ipField.getDocument().addDocumentListener(new DocumentAdapter() {
            protected void textChanged(DocumentEvent e) {
                updateUrlHost();
            }
        });
        browserUrlField.setText(buildUrl());
        serverTypeComboBox.setModel(new DefaultComboBoxModel<String>(ExternalRailsSettings.getRailsServersTypes()));
        environmentComboBox.setModel(new DefaultComboBoxModel<String>(RailsUtil.getAllEnvironments(commonParamsEditor.getModule())));
        serverTypeComboBox.setSelectedItem("default");
        environmentComboBox.setSelectedItem("development");
        serverTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (RailsServerRunConfiguration.isGlassFishServer((String) serverTypeComboBox
                        .getSelectedItem()))
                    ipComponent.setEnabled(false);
                else
                    ipComponent.setEnabled(true);
            }
        });
    }

    final void updateUrlHost() {
        final String url = browserUrlField.getText();
        final int prefixIndex = url.lastIndexOf(':');
        if (prefixIndex != -1) {
            final String host = ipField.getText().trim();
            final int start = hostStart(url);
            final String scheme = start == 0 ? "http://" : url.substring(0, start);
            browserUrlField.setText(scheme + host + url.substring(hostEnd(url, start)));
        }
    }

    final void updateUrlPort() {
        final String url = browserUrlField.getText();
        final int prefixIndex = url.lastIndexOf(':');
        if (prefixIndex != -1) {
            int index = hostEnd(url, hostStart(url));
            final String prefix = url.substring(0, index);
            if (index < url.length() && url.charAt(index) == ':')
                index++;
            while (index < url.length() && Character.isDigit(url.charAt(index)))
                index++;
            String suffix = index < url.length() ? url.substring(index) : "";
            browserUrlField.setText(prefix + ":" + portField.getText().trim() + suffix);
        }
    }

    private static int hostStart(String url) {
        final int schemeIndex = url.indexOf("://");
        return schemeIndex == -1 ? 0 : schemeIndex + 3;
    }

    private static int hostEnd(String url, int start) {
        int end = start;
        while (end < url.length() && url.charAt(end) != ':' && url.charAt(end) != '/')
            end++;
        return end;
    }

    private String buildUrl() {
        return "http://" + ipField.getText().trim() + ":" + portField.getText().trim();
    }

    private void createComponents() {
        scriptArgsComponent = createScriptArgsComponent();
        serverTypeComponent = createServerTypeComponent();
        environmentComponent = createEnvironmentComponent();
        portComponent = createPortComponent();
        ipComponent = createIpComponent();
    }

    private LabeledComponent createIpComponent() {
        ipField = new JTextField();
        LabeledComponent labeledComponent = new LabeledComponent();
        labeledComponent.setComponent(ipField);
        labeledComponent.setText(RBundle.message("run.configuration.server.dialog.ip"));
        labeledComponent.setLabelLocation(BorderLayout.WEST);
        return labeledComponent;
    }

    private LabeledComponent createPortComponent() {
        portField = new JTextField();
        LabeledComponent labeledComponent = new LabeledComponent();
        labeledComponent.setComponent(portField);
        labeledComponent.setLabelLocation(BorderLayout.WEST);
        labeledComponent.setText(RBundle.message("run.configuration.server.dialog.port"));
        return labeledComponent;
    }

    private LabeledComponent createServerTypeComponent() {
        serverTypeComboBox = new ComboBox();
        serverTypeComboBox.setRenderer(new DefaultListCellRenderer() {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null)
                    setText(ExternalRailsSettings.getRailsServersTitlesByType((String) value));
                return this;
            }
        });
        LabeledComponent labeledComponent = new LabeledComponent();
        labeledComponent.setComponent(serverTypeComboBox);
        labeledComponent.setText(RBundle.message("run.configuration.server.dialog.server"));
        labeledComponent.setLabelLocation(BorderLayout.WEST);
        return labeledComponent;
    }

    private LabeledComponent createEnvironmentComponent() {
        environmentComboBox = new ComboBox();
        LabeledComponent labeledComponent = new LabeledComponent();
        labeledComponent.setComponent(environmentComboBox);
        labeledComponent.setText(RBundle.message("run.configuration.server.dialog.environment"));
        return labeledComponent;
    }

    protected LabeledComponent createScriptArgsComponent() {
        String tooltip = RBundle.message("run.configuration.messages.edit.script.args");
        String label = RBundle.message("run.configuration.server.args");
        Ref<RawCommandLineEditor> scriptArgsEditorRef = new Ref<RawCommandLineEditor>();
        LabeledComponent component = RunConfigurationUIUtil.createRawEditorComponent(scriptArgsEditorRef, tooltip, label);
        scriptArgsEditor = scriptArgsEditorRef.get();
        return component;
    }

    @NotNull
    public String getIPAddr() {
        return ipField.getText().trim();
    }

    public void setIPAddr(String ip) {
        ipField.setText(ip);
    }


    public String getPort() {
        return portField.getText().trim();
    }

    public void setPort(String port) {
        portField.setText(port);
    }

    public boolean isChoosePortManually() {
        return manualPortButton.isSelected();
    }

    public void setChoosePortManually(boolean chooseManually) {
        if (chooseManually)
            manualPortButton.doClick();
        else
            freePortButton.doClick();
    }

    @NotNull
    public String getServerType() {
        return (String) serverTypeComboBox.getSelectedItem();
    }

    public void setServerType(@NotNull String type) {
        serverTypeComboBox.setSelectedItem(type);

    }

    public void setRailsEnvironmentType(@NotNull String type) {
        environmentComboBox.setSelectedItem(type);

    }

    @Nullable
    public String getBrowserUrl() {
        return browserCheckBox.isSelected() ? browserUrlField.getText() : null;
    }

    public void setBrowserUrl(String url) {
        if (url != null) {
            browserCheckBox.setSelected(true);
            browserUrlField.setText(url);
        } else {
            browserCheckBox.setSelected(false);
            browserUrlField.setText(buildUrl());
        }
        browserUrlField.setEnabled(browserCheckBox.isSelected());
    }

    @NotNull
    public String getRailsEnvironmentType() {
        return (String) environmentComboBox.getSelectedItem();
    }

    public String getScriptArgs() {
        return scriptArgsEditor.getText().trim();
    }

    public void setScriptArgs(String scriptArgs) {
        scriptArgsEditor.setText(scriptArgs);
    }

    public JComponent getPanel() {
        return rootPanel;
    }

    public void resetEditorFrom(T runConfiguration) {
        RailsServerRunConfiguration.copyParams(runConfiguration, this);
        commonParamsEditor.resetEditorFrom(runConfiguration);
    }

    public void applyEditorTo(T runConfiguration) {
        RailsServerRunConfiguration.copyParams(this, runConfiguration);
        commonParamsEditor.applyEditorTo(runConfiguration);
    }


    @NotNull
    protected JComponent createEditor() {
        return rootPanel;
    }

    protected void disposeEditor() {
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(10, 1, new Insets(0, 0, 0, 0), -1, -1));
        final LabeledComponent labeledComponent1 = scriptArgsComponent;
        labeledComponent1.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.args"));
        rootPanel.add(labeledComponent1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final LabeledComponent labeledComponent2 = serverTypeComponent;
        labeledComponent2.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.dialog.server"));
        rootPanel.add(labeledComponent2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final LabeledComponent labeledComponent3 = ipComponent;
        labeledComponent3.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.dialog.ip"));
        rootPanel.add(labeledComponent3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.panel.port"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JRadioButton radioButton1 = new JRadioButton();
        freePortButton = radioButton1;
        setMnemonicText(radioButton1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.dialog.use.free.port"));
        panel2.add(radioButton1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JRadioButton radioButton2 = new JRadioButton();
        manualPortButton = radioButton2;
        setMnemonicText(radioButton2, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.dialog.manually.port"));
        radioButton2.setSelected(true);
        panel2.add(radioButton2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final LabeledComponent labeledComponent4 = portComponent;
        labeledComponent4.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.dialog.port"));
        panel1.add(labeledComponent4, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(15, -1), new Dimension(15, -1), new Dimension(15, -1)));
        final LabeledComponent labeledComponent5 = environmentComponent;
        labeledComponent5.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("run.configuration.server.dialog.environment"));
        rootPanel.add(labeledComponent5, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JCheckBox checkBox1 = new JCheckBox();
        browserCheckBox = checkBox1;
        checkBox1.setText("Run browser");
        rootPanel.add(checkBox1, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField1 = new JTextField();
        browserUrlField = textField1;
        textField1.setEnabled(false);
        rootPanel.add(textField1, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 2));
        final JPanel panel3 = new JPanel();
        contentPanel = panel3;
        panel3.setLayout(new BorderLayout(0, 0));
        rootPanel.add(panel3, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(radioButton1);
        buttonGroup1.add(radioButton2);
        final ButtonGroup buttonGroup2 = new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    private void setMnemonicText(AbstractButton button, String s) {
        StringBuffer sb = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '&') {
                i++;
                if (i == s.length())
                    break;
                if (!haveMnemonic && s.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = s.charAt(i);
                    mnemonicIndex = sb.length();
                }
            }
            sb.append(s.charAt(i));
        }
        button.setText(sb.toString());
        if (haveMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
