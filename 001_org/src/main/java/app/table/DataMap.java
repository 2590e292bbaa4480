package app.table;

/**
 * A data map: values read and written for keys.
 */
public interface DataMap extends DataProvider2, Accessor {
}
