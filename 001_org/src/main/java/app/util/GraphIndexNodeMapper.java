package app.util;

/**
 * A GraphIndexNodeMapper is a combination of a {@link GraphIndex} and a
 * {@link NodeMapper}.
 */

public interface GraphIndexNodeMapper extends GraphIndex, NodeMapper {

}
