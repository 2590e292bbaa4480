/*
 * One-method source of a value whose type depends on the implementation.
 */
package app.editor;

public interface Provider {
    Object getValue();
}
