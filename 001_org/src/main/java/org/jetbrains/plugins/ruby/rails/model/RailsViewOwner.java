package org.jetbrains.plugins.ruby.rails.model;

/** What views belong to: a controller, or a mailer model. */
public interface RailsViewOwner {
}
