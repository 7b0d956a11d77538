package app.net;

/**
 * The statistics store a SystemContext is given; nothing is recorded in it yet.
 */
public final class StatsCollector {
}
