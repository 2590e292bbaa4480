package app.util;

/**
 * One of the two roles that app.util.ChangeListener2 combines.
 */
public interface GraphIndex {
}
