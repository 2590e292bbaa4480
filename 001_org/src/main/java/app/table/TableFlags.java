package app.table;

/** A switch of the table package that describing code flips; nothing reads it for a result. */
public class TableFlags {
  public static boolean toggle;
}
