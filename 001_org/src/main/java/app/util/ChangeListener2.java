package app.util;

/**
 * A ChangeListener2 is a combination of a {@link GraphIndex} and a
 * {@link NodeMapper}.
 */

public interface ChangeListener2 extends GraphIndex, NodeMapper {

}
