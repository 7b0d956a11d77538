package app.net;

import util.xml.XmlElement;
import util.xml.XmlSource;

public abstract class Keyed implements XmlSource {
	public abstract ConnectionHandler createHandler(Address connection);

	@Override
	public abstract XmlElement getKey();

	/**
	 * Equal when both keys compare as 0 under XmlElement.ORDER. An object that is not a Keyed is
	 * never equal.
	 */
	@Override public final boolean equals(final Object other) {
		return other instanceof Keyed && XmlElement.ORDER.compare(getKey(), ((Keyed) other).getKey()) == 0;
	}
}
