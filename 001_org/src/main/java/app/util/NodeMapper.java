package app.util;

/**
 * One of the two roles that app.util.GraphIndexNodeMapper combines.
 */
public interface NodeMapper {
}
