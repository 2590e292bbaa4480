/*
 * YCursor subtype for bends that adds no methods.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.YCursor;

public interface BendCursor extends YCursor {
}
