package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderEntry;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/** Lets another plug-in add Ruby scripts and tell the Ruby SDK behind an entry of its own kind. */
public interface RubySupportProvider {
  ExtensionPointName<RubySupportProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubySupportProvider");

  /** A folder of Ruby scripts the provider brings, or null. */
  @Nullable
  String getBundledScriptsDirPath();

  /** Paths of further scripts to load, or null. */
  @Nullable
  Collection<String> getAdditionExtensionsScripts();

  /** The Ruby SDK an order entry stands for, or null. */
  @Nullable
  Sdk findRubySdkFromOrderEntry(OrderEntry entry);
}
