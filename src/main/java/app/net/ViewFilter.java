/*
 * A functional interface: one lambda maps a Protocol address to a MapView, as PLAIN does.
 */
package app.net;

import app.collect.MapView;

/**
 * Picks the property view an address keeps when it is filtered. PLAIN keeps no properties.
 */
public interface ViewFilter {
    ViewFilter PLAIN = address -> MapView.EMPTY;

    MapView viewOf(Protocol address);
}
