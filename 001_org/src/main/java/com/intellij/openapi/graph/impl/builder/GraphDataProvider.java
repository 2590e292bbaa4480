/*
 * Answers data requests from the graph view with the builder itself or its presentation model's
 * delete provider.
 */
package com.intellij.openapi.graph.impl.builder;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.graph.builder.DeleteProvider;
import com.intellij.openapi.graph.builder.GraphBuilder;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

class GraphDataProvider implements DataProvider {
  final GraphBuilderImpl builder;

  GraphDataProvider(GraphBuilderImpl builder) {
    this.builder = builder;
  }

  @Override
  @Nullable
  public Object getData(@NonNls final String dataId) {
    // Any key other than these two yields null.
    if (dataId.equals(DeleteProvider.GRAPH_DELETE_PROVIDER_KEY)) {
      return builder.getGraphPresentationModel().getDeleteProvider();
    } else if (dataId.equals(GraphBuilder.GRAPH_BUILDER_KEY)) {
      return builder;
    }
    return null;
  }

}
