/*
 * Interface with no methods, declared only as a type.
 */
package com.intellij.openapi.graph.layout;

public interface EdgeLayout {
}
