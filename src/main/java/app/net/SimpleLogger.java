/*
 * Logger that turns log calls into LogEntry objects and passes them to a QueuedLogWriter over a
 * console formatter. Every call takes a sequence number under lock, and entries are written one at
 * a time under sendLock. onStatus switches logging on or off, and onEvent changes what the
 * LogSettings hold.
 */
package app.net;

import app.buffer.Strings;
import app.buffer.ValueParser;
import util.xml.AbstractXmlNode;

public final class SimpleLogger implements Listener {
    private final MonitorPool lock;
    private final MonitorPool sendLock;
    private final LogSettings settings;
    private AbstractXmlNode configNode;
    private long sequence;
    private final EventHandler sink;
    private final LogWriter writer;
    private boolean enabled;

    @Override
    public final void log(Object source, String message, int level, String tag) {
        long seq;
        // The low seven bits carry severity and bit 0x80 forces a cause: level 0x85 gives severity
        // 5 with an InternalException attached, while level 15 gets none.
        int severity = level & 0x7F;
        String contextName;
        String threadName;
        synchronized (this.lock) {
            // The number is taken before the enabled check, so disabled calls still use up
            // sequence numbers.
            seq = this.sequence++;
            if (!this.enabled) {
                return;
            }
        }
        threadName = Strings.firstLine(OctoThread.currentName());
        contextName = Strings.firstLine(OctoThread.currentContextName());
        LogEntry entry = new LogEntry(TimeSource.DEFAULT, seq, threadName, contextName, source, Strings.firstLine(tag), message, level, (byte) 0);
        // Any severity below 10 also gets an InternalException when the entry has no cause yet.
        if (severity < 10 && entry.cause == null || (level & 0x80) == 128) {
            entry.cause = new InternalException();
        }
        synchronized (this.sendLock) {
            this.writer.write(entry);
        }
    }

    @Override
    public final void onStatus(ConfigEvent eventContext) {
        // A config with a "log" child replaces the stored node. Otherwise the previous node stays,
        // and if there is none, the current settings are rendered to XML.
        if (eventContext != null) {
            AbstractXmlNode nodeXmlElement = eventContext.getConfig();
            if (nodeXmlElement != null) {
                AbstractXmlNode logNode = nodeXmlElement.findChild("log");
                if (logNode != null) {
                    this.configNode = logNode;
                }
            }
        }
        if (this.configNode == null) {
            this.configNode = this.settings.toXml();
        }

        // A missing "enabled" value counts as true.
        boolean enabled = ValueParser.getBooleanOrDefault(this.configNode, "enabled", true);
        SystemLog.log("SimpleLogInstance started with logging set to " + enabled, 20, "SLogInst");
        // enabled is written under the same lock that log reads it under.
        synchronized (this.lock) {
            this.enabled = enabled;
        }
    }

    public SimpleLogger() {
        LogFormatter handler = null;
        // lock guards sequence, enabled and flush; sendLock orders the writes.
        this.lock = MonitorPool.create(this);
        this.sendLock = new MonitorPool(this, "send");
        LogSettings logsettings = new LogSettings();
        // Defaults: console and file on with stdout allowed, path ".", server off, rate limit
        // 2000, mask 0.
        logsettings.consoleEnabled = true;
        logsettings.noStdout = false;
        logsettings.fileEnabled = true;
        logsettings.logPath = ".";
        logsettings.serverEnabled = false;
        logsettings.rateLimit = 2000;
        logsettings.mask = Long.valueOf(0L);
        this.settings = logsettings;
        this.configNode = null;
        this.sequence = 0L;

        // The selector is the literal "console", so only ConsoleLogFormatter is ever created.
        if ("console".equals("console")) {
            handler = new ConsoleLogFormatter();
        } else if ("console".equals("file")) {
            handler = new FileLogFormatter();
        } else if ("console".equals("normal")) {
            handler = new NormalLogFormatter();
        } else if ("console".equals("null")) {
            handler = new LogFormatter();
        } else if ("console".equals("stat")) {
            handler = new MessageFormatter();
        }

        this.sink = handler;
        // The writer receives this same LogSettings object, which onEvent later changes in place.
        this.writer = new QueuedLogWriter(this.sink, this.settings);
        this.enabled = true;
    }

    @Override
    public final void onStart() {
        synchronized (this.lock) {
            this.writer.flush();
        }
    }

    @Override
    public final void onEvent(LogSettings settings) {
        // Copies each non-null field into the current settings; null fields keep their old value,
        // and a configNode that is already built is not rebuilt.
        if (settings == null) {
            return;
        }
        LogSettings current = this.settings;
        if (settings.consoleEnabled != null) {
            current.consoleEnabled = settings.consoleEnabled;
        }
        if (settings.noStdout != null) {
            current.noStdout = settings.noStdout;
        }
        if (settings.fileEnabled != null) {
            current.fileEnabled = settings.fileEnabled;
        }
        if (settings.logPath != null) {
            current.logPath = settings.logPath;
        }
        if (settings.serverEnabled != null) {
            current.serverEnabled = settings.serverEnabled;
        }
        if (settings.rateLimit != null) {
            current.rateLimit = settings.rateLimit;
        }
        if (settings.mask != null) {
            current.mask = settings.mask;
        }
    }
}
