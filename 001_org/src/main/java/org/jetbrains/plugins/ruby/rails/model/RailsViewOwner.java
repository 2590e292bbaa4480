package org.jetbrains.plugins.ruby.rails.model;

/** What views belong to: a controller. */
public interface RailsViewOwner {
}
