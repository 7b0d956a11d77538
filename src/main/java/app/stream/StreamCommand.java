/*
 * Parses a command element into its type and xmlcallback attributes plus the payload node inside
 * its data child.
 */
package app.stream;

import app.buffer.ValueFormatException;
import util.xml.AbstractXmlNode;

public final class StreamCommand {
    
    public final String type;
    
    public final String callbackName;
    
    public final AbstractXmlNode data;
    
    public StreamCommand(AbstractXmlNode element) throws ValueFormatException {
        super();
        this.type = element.requireAttribute("type");
        this.callbackName = element.requireAttribute("xmlcallback");
        AbstractXmlNode singleChild = element.requireSingleChild("data");
        // With a data child, data is that child's own single child, e.g. the x node in
        // <data><x/></data>; without one it stays null.
        if (singleChild == null) {
            this.data = null;
        } else {
            this.data = singleChild.singleChild();
        }
    }
}
