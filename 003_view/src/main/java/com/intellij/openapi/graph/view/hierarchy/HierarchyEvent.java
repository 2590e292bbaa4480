/*
 * Declares a memberless interface type that HierarchyListener receives.
 */
package com.intellij.openapi.graph.view.hierarchy;

public interface HierarchyEvent {
}
