package app.table;

/**
 * A data map: values read and written for keys.
 */
public interface Consumer2 extends DataProvider2, Accessor {
}
