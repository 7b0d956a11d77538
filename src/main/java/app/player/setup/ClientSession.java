/*
 * Sets up a player runtime and opens streams on it. The constructor configures logging from its
 * arguments, builds a system context and a control thread, then creates an OctoPlayer, connects it
 * to the given handler and attaches it to that thread. openStream creates a named stream on the
 * player and returns a handle to it. Before returning, it schedules on the stream's session
 * component one attribute task per global setting, followed by one app validation task carrying
 * the app name.
 */
package app.player.setup;

import app.collect.ChainedHashMap;
import app.collect.MapIterator;
import app.net.LogSettings;
import app.net.PortConfig;
import app.net.SocketFactoryProvider;
import app.net.SyncComponent;
import app.net.SystemContext;
import app.net.SystemLog;
import app.stream.AppValidationTask;
import app.stream.OctoPlayer;
import app.stream.OctoStream;
import app.stream.SetOpenAttributeTask;
import app.stream.StreamManager;
import app.stream.api.PlayerEngine;
import app.stream.listeners.ConnectHandler;
import platform.java.PlatformFactory;
import util.xml.XmlElement;

public final class ClientSession {
    private final PortConfig loopback = new PortConfig("127.0.0.1");
    /**
     * Global attributes passed to the constructor and held as given. Every stream opened through
     * openStream receives each entry as an open attribute.
     */
    private ChainedHashMap settings;
    /**
     * Written only by StreamPlayerFactory.setTarget, along with validationMode.
     */
    String validationToken;
    int validationMode;
    public PlayerEngine engine;
    private ConnectHandler connector;
    public OctoPlayer controller;
    /**
     * Holds the onExit runnable that is passed to the constructor.
     */
    public Runnable onReady;
    private final String appName;

    public final StreamHandle openStream(String streamName) {
        OctoStream player = this.controller.createStream(streamName);
        MapIterator attrs = this.settings.mapCursor();
        while (attrs.hasNext()) {
            // next() yields the entry's key, read here as the attribute name, and peek() yields
            // the same entry's value.
            String attrName = (String) attrs.next();
            String attrValue = (String) attrs.peek();
            // Each attribute is handed to the stream's session component as its own task rather
            // than being set directly on the caller's thread.
            player.session.component.scheduleMT(new SetOpenAttributeTask(player, attrName, attrValue));
        }
        SystemLog.log("Setting app validation when creating stream player in OSA " + this.appName, 20, "DEBUG");
        String appId = this.appName;
        StreamManager.log("Setting app validation on internal stream player in OSA " + appId, 20, "DEBUG");
        // This is scheduled after all attribute tasks, so in scheduling order the validation comes
        // last.
        player.session.component.scheduleMT(new AppValidationTask(player, appId));
        return new StreamHandle(player);
    }

    protected ClientSession(PlayerEngine engine, Runnable onExit, ChainedHashMap globalAttrs, ConnectHandler connector, boolean useConsole, String stackTracePath, String secureId) {
        this.engine = engine;
        this.settings = globalAttrs;
        this.onReady = onExit;
        this.appName = secureId;
        // This empty element named "e" is the configuration for the system context and for both
        // socket factories.
        XmlElement nullConfig = new XmlElement("e");
        SystemContext sysConfig = new SystemContext("", "Android-SDK", nullConfig, null, PlatformFactory.create(), SocketFactoryProvider.createTcpFactory(nullConfig), SocketFactoryProvider.createUdpFactory(nullConfig, 1), PlatformFactory.create(), PlatformFactory.create(), new ChainedHashMap());
        LogSettings logConfig = new LogSettings();
        logConfig.consoleEnabled = useConsole;
        // A null path turns file logging off. Any other path turns it on and sends the log there.
        if (stackTracePath == null) {
            logConfig.fileEnabled = Boolean.valueOf(false);
            logConfig.logPath = null;
        } else {
            logConfig.fileEnabled = Boolean.valueOf(true);
            logConfig.logPath = stackTracePath;
        }
        // Server logging is always off, whatever the arguments are.
        logConfig.serverEnabled = false;
        SystemLog.applySettings(logConfig);
        // The log settings are applied before the log is attached to the new context.
        SystemLog.attach(sysConfig);
        SyncComponent controlThread = SyncComponent.create(sysConfig, "cpctrl", 256);
        // The connector is set before the controller is attached to the control thread.
        this.controller = new OctoPlayer(controlThread);
        this.controller.connect(connector);
        this.connector = connector;
        // The controller is attached only after it has been connected.
        controlThread.attach(this.controller);
    }

}
