// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.ui;

import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.SplitterProportionsData;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the proportions of the splitters under a component, in tree order, in a store that lasts while the host runs. */
public class SplitterProportionsDataImpl implements SplitterProportionsData {
  private static final Map<String, List<Float>> ourStore = new HashMap<>();
  private List<Float> myProportions = new ArrayList<>();

  public void saveSplitterProportions(Component root) {
    myProportions = new ArrayList<>();
    for (Splitter s : splitters(root, new ArrayList<>())) myProportions.add(s.getProportion());
  }

  public void restoreSplitterProportions(Component root) {
    List<Splitter> splitters = splitters(root, new ArrayList<>());
    for (int i = 0; i < splitters.size() && i < myProportions.size(); i++) splitters.get(i).setProportion(myProportions.get(i));
  }

  public void externalizeToDimensionService(String key) {
    ourStore.put(key, new ArrayList<>(myProportions));
  }

  public void externalizeFromDimensionService(String key) {
    myProportions = new ArrayList<>(ourStore.getOrDefault(key, new ArrayList<>()));
  }

  private static List<Splitter> splitters(Component c, List<Splitter> result) {
    if (c instanceof Splitter) result.add((Splitter)c);
    if (c instanceof Container) for (Component child : ((Container)c).getComponents()) splitters(child, result);
    return result;
  }
}
