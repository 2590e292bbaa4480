/*
 * Layouter that can switch its subgraph layouter on or off.
 */
package com.intellij.openapi.graph.layout;

public interface CanonicMultiStageLayouter extends Layouter {
  void setSubgraphLayouterEnabled(boolean enabled);
}
