import app.collect.ChainedHashMap;
import app.player.setup.ClientSession;
import app.player.setup.StreamHandle;
import app.player.setup.StreamPlayerFactory;
import app.player.setup.callback.PageHandle;
import app.player.setup.callback.PlayerListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import platform.java.session.DalvikSession;
import platform.java.session.DalvikSessionFactory;

/**
 * The app's part of running the native engine: a data folder holding the engine (here the
 * stand-in from stubs/) and AllFilesCopied, openSession, the engine's port once it is ready, a
 * client session connected to that port that plays the stream named by the first argument (the
 * playable URL, its start and stop), closes the stream and the player system, and shutdown. Run
 * from the repository root after the build (see README.md).
 */
public class EngineExample {
    public static void main(String[] args) throws Exception {
        Path dataDir = Files.createTempDirectory("engine");
        for (String name : new String[] {"VexaClient", "VexaClient.java"})
            Files.copy(Paths.get("stubs", name), dataDir.resolve(name));
        dataDir.resolve("VexaClient").toFile().setExecutable(true);
        Files.createFile(dataDir.resolve("AllFilesCopied"));

        final CountDownLatch ready = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        DalvikSession engine = DalvikSessionFactory.openSession(dataDir.toString(), ready::countDown, null,
                (tag, message) -> System.err.println(tag + ": " + message));
        ready.await();
        System.out.println("Engine ready on port " + engine.getPort());

        // The player's part: a client session whose launcher hands over the running engine's port.
        ClientSession session = StreamPlayerFactory.createSession(null, null, new ChainedHashMap(),
                task -> task.launched("127.0.0.1", engine.getPort()), false, null, "example");
        final CountDownLatch open = new CountDownLatch(1);
        session.controller.setEventListener(authId -> {
            System.out.println("Player connected, authid " + authId);
            open.countDown();
        });
        session.controller.addPlayer("mediaplayer", "MediaPlayer", "1.0", "");
        StreamHandle stream = session.openStream(args.length > 0 ? args[0] : "demo");
        open.await();

        // Play: the engine answers with a playable URL for the app's media player, which tells the
        // handle when it starts and stops playing it.
        final BlockingQueue<PageHandle> pages = new LinkedBlockingQueue<>();
        stream.setListener(new PlayerListener() {
            public void onPage(String url, long id, PageHandle page) {
                System.out.println("Playable URL " + url);
                pages.add(page);
            }

            public void onBytesReceived(long duration) {
            }

            public void onStatus(boolean issued, long seekTo) {
            }

            public void onDowntime(boolean issued) {
            }

            public void onConfig(boolean issued) {
            }
        });
        stream.requestPlay();
        PageHandle page = pages.take();
        page.start();
        page.stop();
        stream.close();
        final CountDownLatch closed = new CountDownLatch(1);
        session.controller.runOnStream(closed::countDown);
        closed.await();
        System.out.println("Player closed");

        engine.onFinished(finished::countDown);
        engine.shutdown("example done");
        finished.await();
        System.out.println("Engine stopped");
    }
}
