package app.net;

import util.xml.XmlElement;
import util.xml.XmlSerializable;

/**
 * Log configuration in which each null field means not set; toXml writes only the fields that are
 * set.
 */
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
        boolean bool;
        // The root is always a "log" element of type NORMAL. Ratelimit and mask are written in
        // decimal, so 2000 becomes "2000".
        XmlElement droidelement = new XmlElement("log");
        droidelement.setAttribute("type", "NORMAL");
        if (this.rateLimit != null) {
            droidelement.setAttribute("ratelimit", "" + this.rateLimit);
        }
        if (this.mask != null) {
            droidelement.setAttribute("mask", "" + this.mask);
        }
        // Outputs are left out only when console and file are switched off and the server is not on.
        if (this.consoleEnabled != null && !this.consoleEnabled.booleanValue() && this.fileEnabled != null && !this.fileEnabled.booleanValue() && (this.serverEnabled == null || !this.serverEnabled.booleanValue())) {
            bool = false;
        } else {
            bool = true;
        }
        // When outputs are dropped, only the root with its ratelimit and mask remains.
        if (bool) {
            if (this.serverEnabled != null) {
                XmlElement droidelement1 = new XmlElement("server");
                // The server element always carries useold="true".
                droidelement1.setAttribute("useold", "true");
                droidelement1.setAttribute("enabled", "" + this.serverEnabled);
                droidelement.addChild(droidelement1);
            }
            if (this.consoleEnabled != null) {
                XmlElement droidelement2 = new XmlElement("console");
                droidelement2.setAttribute("enabled", "" + this.consoleEnabled);
                if (this.noStdout != null) {
                    droidelement2.setAttribute("nostdout", "" + this.noStdout);
                }
                droidelement.addChild(droidelement2);
            }
            // A file element is written when either its flag or a log path is present.
            if (this.fileEnabled != null || this.logPath != null) {
                XmlElement droidelement3 = new XmlElement("file");
                if (this.fileEnabled != null) {
                    droidelement3.setAttribute("enabled", "" + this.fileEnabled);
                }
                if (this.logPath != null) {
                    droidelement3.setAttribute("logpath", this.logPath);
                }
                droidelement.addChild(droidelement3);
            }
        }
        return droidelement;
    }

    @Override
    public final String toString() {
        return toXml().toXmlString();
    }
}
