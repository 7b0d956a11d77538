/*
 * Creates a DalvikService on its own control thread, reusing one process-wide Environment. The
 * first call builds a SystemContext from a minimal configuration element, starts the shared
 * background actions if they are not yet started, and schedules startup tasks. That first call
 * also puts a watchdog on the context's thread unless the thread is already watched, announces
 * backgroundActionsStarted, and stores the context in SharedEnvironment.session. Later calls skip
 * all of this and go straight to creating the thread and the service.
 */
package platform.java.session;

import app.buffer.LiteralText;
import app.buffer.StartupTasks;
import app.buffer.ValueParser;
import app.collect.ChainedHashMap;
import app.collect.NodeList;
import app.net.BackgroundActions;
import app.net.BackgroundActionsTask;
import app.net.Environment;
import app.net.SharedEnvironment;
import app.net.SocketFactoryProvider;
import app.net.StatsCollector;
import app.net.SyncComponent;
import app.net.SystemContext;
import app.net.ThreadWatchdog;
import app.net.TimeSource;
import platform.java.PlatformFactory;
import platform.java.diag.ErrorReporter;
import util.xml.XmlElement;

public final class DalvikSessionFactory {
    public static DalvikSession openSession(String dataDir, Runnable onReady, NetworkMonitor platform, ErrorReporter logger) {
        Environment environment;
        if (SharedEnvironment.session != null) {
            environment = SharedEnvironment.session;
        } else {
            ChainedHashMap attributes = new ChainedHashMap();
            attributes.put("srcaddr", "255.255.255.255");
            // The configuration has a single attribute, srcaddr, no children, and the text "empty
            // configuration".
            XmlElement connectionSettings = new XmlElement("e", attributes, new NodeList(), new LiteralText("empty configuration"));
            // A proxy platform is created only when the configuration's UseProxy attribute reads
            // as true; otherwise null is passed.
            SystemContext config = new SystemContext(null, null, connectionSettings, new StatsCollector(), TimeSource.DEFAULT, SocketFactoryProvider.createTcpFactory(connectionSettings), SocketFactoryProvider.createUdpFactory(connectionSettings, 0), ValueParser.getBooleanOrDefault(connectionSettings, "UseProxy", false) ? PlatformFactory.create() : null, PlatformFactory.create(), null);
            environment = config;
            // Start the shared background actions only once
            BackgroundActions actions = config.backgroundActions;
            // The started flag is set before anything is scheduled, so the background actions are
            // started and scheduled once, however many callers share them.
            if (!actions.started) {
                actions.started = true;
                actions.context.scheduler().start();
                actions.thread.scheduleMT(new BackgroundActionsTask(actions));
            }
            config.thread.scheduleMT(StartupTasks.create(config.settings));
            // A watchdog is attached only when none is already watching the thread.
            if (!config.thread.isWatched()) {
                SyncComponent watched = config.thread;
                watched.attach(new ThreadWatchdog(watched, watched));
            }
            config.notifyEvent("backgroundActionsStarted", "");
            // The context is stored only after all setup has been scheduled, so later calls reuse
            // a fully prepared environment.
            SharedEnvironment.session = environment;
        }
        // Each call creates a new thread named "dser" on the shared environment.
        SyncComponent thread = SyncComponent.create(environment, "dser", 128);
        DalvikService session = new DalvikService(thread, dataDir, onReady, platform, logger);
        // The service is attached to its thread before being returned; it is not started here.
        thread.attach(session);
        return session;
    }
}
