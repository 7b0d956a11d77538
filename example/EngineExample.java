import app.collect.ChainedHashMap;
import app.player.setup.ClientSession;
import app.player.setup.StreamPlayerFactory;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import platform.java.session.DalvikSession;
import platform.java.session.DalvikSessionFactory;

/**
 * The app's part of running the native engine: a data folder holding the engine (here the
 * stand-in from stubs/) and AllFilesCopied, openSession, the engine's port once it is ready, a
 * client session connected to that port that opens the stream named by the first argument, and
 * shutdown. Run from the repository root after the build (see README.md).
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
        session.openStream(args.length > 0 ? args[0] : "demo");
        open.await();

        engine.onFinished(finished::countDown);
        engine.shutdown("example done");
        finished.await();
        System.out.println("Engine stopped");
    }
}
