package org.jetbrains.plugins.ruby.rails;

import org.jetbrains.plugins.ruby.gem.GemDependency;

/** Constants of the Rails support. */
public class RailsConstants {
  /** The rails gem that a new Rails project installs into an SDK that has none. */
  public static final GemDependency SUPPORTED_RAILS = GemDependency.any("rails");

  private RailsConstants() {
  }
}
