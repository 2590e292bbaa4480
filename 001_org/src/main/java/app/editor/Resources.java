/*
 * Supplies localized strings, actions and action-backed buttons by key.
 */
package app.editor;

import javax.swing.Action;
import javax.swing.JButton;

public interface Resources
{
    public String getString(String key);
    public Action getAction(String key);
    public JButton createButton(String actionKey);
}
