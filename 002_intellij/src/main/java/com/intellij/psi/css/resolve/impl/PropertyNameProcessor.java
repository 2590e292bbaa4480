package com.intellij.psi.css.resolve.impl;

/** Receives property names (a shorthand's longhands ...); false stops. */
public interface PropertyNameProcessor {
  boolean process(String propertyName, boolean defined);
}
