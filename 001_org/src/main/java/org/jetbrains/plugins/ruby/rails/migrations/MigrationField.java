package org.jetbrains.plugins.ruby.rails.migrations;

import org.jetbrains.annotations.NotNull;

/** A column of a database table, as the migrations make it: its name and its migration data type (string, integer, datetime ...). */
public class MigrationField {
  private final String myName;
  private final String myDataType;

  public MigrationField(@NotNull final String name, @NotNull final String dataType) {
    myName = name;
    myDataType = dataType;
  }

  public String getName() {
    return myName;
  }

  public String getDataType() {
    return myDataType;
  }
}
