package com.intellij.openapi.graph.settings;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

/** The project service that keeps the settings of each graph, made on first use and dropped with the graph. */
public class GraphSettingsProvider {
  private final Map<Graph2D, GraphSettings> settings = new WeakHashMap<Graph2D, GraphSettings>();

  public static GraphSettingsProvider getInstance(Project project) {
    return ServiceManager.getService(project, GraphSettingsProvider.class);
  }

  public synchronized GraphSettings getSettings(Graph2D graph) {
    GraphSettings result = settings.get(graph);
    if (result == null) {
      result = new GraphSettings();
      settings.put(graph, result);
    }
    return result;
  }
}
