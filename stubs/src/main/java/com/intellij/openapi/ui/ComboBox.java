// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

/** The platform's combo box. */
public class ComboBox extends JComboBox {
}
