package app.editor;

/**
 * Reports property and vetoable changes to listeners.
 */
public interface Paintable extends PropertyChangeSource, VetoableChangeSource {
}
