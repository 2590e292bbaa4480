// Stand-in for the host: the UI designer's layout library that the forms use.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

/** An empty cell filler of a GridLayoutManager grid that takes the room its constraints give it. */
public class Spacer extends JComponent {
}
