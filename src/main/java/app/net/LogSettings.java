/*
 * Turns optional log settings into a "log" XML element, where a null field means the setting is
 * left out. The root always carries type NORMAL, gets ratelimit and mask only when they are set,
 * and gets server, console and file children only for fields that are set; toString prints the
 * same element as XML text.
 */
package app.net;

import util.xml.XmlElement;
import util.xml.XmlSerializable;

public final class LogSettings implements XmlSerializable {
    public Boolean consoleEnabled;
    public Boolean noStdout;
    public Boolean fileEnabled;
    public String logPath;
    public Boolean serverEnabled;
    public Integer rateLimit;
    public Long mask;

    public LogSettings() {
    }

    @Override
    public final XmlElement toXml() {
        boolean withOutputs;
        XmlElement root = new XmlElement("log");
        root.setAttribute("type", "NORMAL");
        if (this.rateLimit != null) {
            root.setAttribute("ratelimit", "" + this.rateLimit);
        }
        if (this.mask != null) {
            root.setAttribute("mask", "" + this.mask);
        }
        // Outputs are left out only when console and file are switched off and the server is not on.
        if (this.consoleEnabled != null && !this.consoleEnabled.booleanValue() && this.fileEnabled != null && !this.fileEnabled.booleanValue() && (this.serverEnabled == null || !this.serverEnabled.booleanValue())) {
            withOutputs = false;
        } else {
            withOutputs = true;
        }
        // Example: console false, file false and server null give a bare "log" element; with
        // console null instead, a file child with enabled=false is still written.
        if (withOutputs) {
            if (this.serverEnabled != null) {
                XmlElement server = new XmlElement("server");
                server.setAttribute("useold", "true");
                server.setAttribute("enabled", "" + this.serverEnabled);
                root.addChild(server);
            }
            if (this.consoleEnabled != null) {
                XmlElement console = new XmlElement("console");
                console.setAttribute("enabled", "" + this.consoleEnabled);
                // nostdout is written only inside the console element, so it is dropped whenever
                // consoleEnabled is null.
                if (this.noStdout != null) {
                    console.setAttribute("nostdout", "" + this.noStdout);
                }
                root.addChild(console);
            }
            // The file element appears when either its switch or its path is set, and carries only
            // the ones that are.
            if (this.fileEnabled != null || this.logPath != null) {
                XmlElement file = new XmlElement("file");
                if (this.fileEnabled != null) {
                    file.setAttribute("enabled", "" + this.fileEnabled);
                }
                if (this.logPath != null) {
                    file.setAttribute("logpath", this.logPath);
                }
                root.addChild(file);
            }
        }
        return root;
    }

    @Override
    public final String toString() {
        return toXml().toXmlString();
    }
}
