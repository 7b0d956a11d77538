package app.net;

import util.xml.AbstractXmlNode;
import util.xml.XmlElement;
import util.xml.XmlSource;

public abstract class Keyed implements XmlSource {
	public abstract ConnectionPlan createHandler(Protocol connection);

	@Override
	public abstract XmlElement getKey();

	/**
	 * Equal when both keys compare as 0 under AbstractXmlNode.defaultFormat. An object that is not
	 * a Keyed is never equal.
	 */
	@Override public final boolean equals(final Object other) {
		return other instanceof Keyed && AbstractXmlNode.defaultFormat.compare(getKey(), ((Keyed) other).getKey()) == 0;
	}
}
