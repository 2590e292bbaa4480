/*
 * Declares a YLabel subtype that adds no members of its own.
 */
package com.intellij.openapi.graph.view;

public interface NodeLabel extends YLabel {
}
