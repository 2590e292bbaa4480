package app.util;

/**
 * A combination of a {@link DoublePairSource} and a {@link DoubleSink}.
 */
public interface EventSink extends app.util.DoublePairSource, app.util.DoubleSink {

}
