package app.problem;

import app.buffer.CharArrayBuilder;
import app.net.ValueSource;

/**
 * Factory for standard problem objects.
 */
public final class ProblemFactory {
    /**
     * Default problem instance. It is never written by {@link Problem#write}.
     */
    public static final Problem defaultProblem = new Problem(307);

    /**
     * The stream host string cannot be parsed.
     */
    public static Problem parseConnectError(String debugMessage) {
        // Each addItem goes on top, so the items read [parseerr, connect].
        return new Problem(2410).addItem("connect").addItem("parseerr").withDebug(debugMessage)
        .addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
    }

    public static Problem configError(String debugMessage) {
        return new Problem(2413).withDebug(debugMessage).addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
    }

    public static Problem localInitError(String debugMessage) {
        // This is logged before the message is added, so the log line shows no message key.
        return new Problem(2409).addItem("localerr").addItem("interr").withDebug(debugMessage).withLevel(5).addMessage("StreamNotAvailable");
    }

    public static Problem versionError() {
        return new Problem(2401).addItem("version").addMessage("StreamNotAvailable");
    }

    /**
     * Algorithm: check 'link', 'notfound' -> 404
     * check 'admin' -> 403,
     * anything else is 503.
     */
    public static int httpStatusOf(Problem problem) {
        // Example: items 'link' and 'notfound' give 404, 'admin' gives 403, and 'link' alone gives
        // 503. The 404 check runs before 'admin'.
        return problem.hasItem("link") && problem.hasItem("notfound") ? 404 : problem.hasItem("admin") ? 403 : 503;
    }

    /**
     * A protocol error (code 2406).
     */
    public static Problem protocolErrorAlt(String debugMessage) {
        return new Problem(2406).addItem("protoerr").withDebug(debugMessage).addMessage("StreamNotAvailable");
    }

    /**
     * A protocol error (code 2407).
     */
    public static Problem protocolError(String debugMessage) {
        // Same as protocolErrorAlt apart from errno.
        return new Problem(2407).addItem("protoerr").withDebug(debugMessage).addMessage("StreamNotAvailable");
    }

    /**
     * An internal error happened. A debug message may be given.
     */
    public static Problem internalError(String debugMessage) {
        return new Problem(301).addItem("localerr").addItem("interr").withDebug(debugMessage).addMessage("StreamNotAvailable").withLevel(5);
    }

    /**
     * A task failed. The logged text lists the chain of value sources and the top-level task.
     */
    public static Problem taskError(Object o, Object topLevelTask) {
        CharArrayBuilder b = new CharArrayBuilder();
        Object next = o;
        // Follows getValue through nested ValueSource objects, one line each, until a non-source
        // value, which ends the text.
        while (next instanceof ValueSource) {
            ValueSource ts = (ValueSource)next;
            ts.writeTo(b);
            b.appendText("\n");
            next = ts.getValue();
        }

        b.append(next);
        if (topLevelTask != null) {
            b.appendText("\ntop-level task is ").append(topLevelTask);
        }
        // The chain text is only logged, at level 5. It is not stored in the problem.
        return new Problem(306).addItem("localerr").addItem("interr").addMessage("StreamNotAvailable").withCause(b, 5);
    }

    /**
     * A local protocol error. The debug message tells its location.
     */
    public static Problem localProtocolError(String debugMessage) {
        return new Problem(302).addItem("localerr").addItem("protoerr").withDebug(debugMessage).addMessage("StreamNotAvailable").withLevel(138);
    }

    /**
     * A local protocol error that may be retried.
     */
    public static Problem retryableError() {
        // Problem.fromElement returns this when the 'problem' child is missing and its flag is
        // set.
        return new Problem(305).addItem("localerr").addItem("protoerr").addItem("retry").addMessage("StreamNotAvailable").withLevel(138);
    }

    /**
     * This factory method determines a user message for the given problem.
     */
    public static String userMessageFor(Problem problem) {
        // 'normal' is checked first, so userStop gives no user message. 'geofilter' only matters
        // together with 'admin'. Example: admin and geofilter with errno 601 give 'This stream is
        // not allowed to be viewed in your area (601)'.
        return problem.hasItem("normal") ? null :
            problem.hasItem("admin")
                ? problem.hasItem("geofilter")
                ? ("This stream is not allowed to be viewed in your area (" + problem.errno  + ")") :
                ("You do not have permission to view this stream (" + problem.errno + ")")
            : "This stream is currently unavailable (" + problem.errno + ")";
    }

    /**
     * A connect failed with an I/O error.
     */
    public static Problem ioConnectError(String debugMessage) {
        return new Problem(2400).addItem("connect").addItem("ioerr").withDebug(debugMessage).addMessage("UserShouldMakeOctoshapeReady").
            addMessage("StreamNotAvailable");
    }

    /**
     * A stream type is unknown. The given text is the argument of the problem item.
     */
    public static Problem unknownType(String debugMessage) {
        Problem p = new Problem(601);
        // Built without addItem so that the item can carry the text as its single argument.
        p.items.addFirst(new ProblemItem("unknowntype", new String[] { debugMessage }));
        // A fresh problem has no parsed node, so invalidate changes nothing here.
        p.invalidate();
        p.withStandardLevel();

        return p;
    }

    /**
     * PlayByOsa failed. The given strings are the arguments of the problem item.
     */
    public static Problem playByOsaError(String[] debugMessage) {
        Problem p = new Problem(2402);
        // The caller's array becomes the item's args. Null gives an item without args.
        p.items.addFirst(new ProblemItem("playbyosa", debugMessage));
        p.invalidate();

        return p;
    }

    /**
     * The service could not be bound.
     */
    public static Problem serviceBindError() {
        return new Problem(2500).addItem("service").addItem("bind").addMessage("ErrorStartingService").
            addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * The service shut down because the architecture is unsupported.
     */
    public static Problem serviceShutdownError(String debugMessage) {
        // The debug text is folded into the message key after 'UnsupportedArchitecture:'.
        return new Problem(2501).addItem("service").addItem("shutdown").
            addMessage("UnsupportedArchitecture:" + debugMessage).addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * A connection could not be established to the service.
     */
    public static Problem serviceConnError() {
        return new Problem(2502).addItem("service").addItem("conn").addMessage("ErrorStartingService").
            addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * A player error was returned by the media player. The arguments are the error codes.
     */
    public static Problem mediaPlayerError(int what, int extra) {
        // Example: what 1 and extra 2 give the key 'MediaPlayerError:1,2'.
        return new Problem(2600).addItem("mplayer").addMessage("MediaPlayerError:" + what + "," + extra).
            addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * An unknown media player error. The arguments are the error codes.
     */
    public static Problem mediaPlayerUnknown(int what, int extra) {
        return new Problem(2601).addItem("mplayer").addMessage("MediaPlayerErrorUnknown:" + what + "," + extra).
        addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * The stream is not valid for progressive playback. The arguments are the error codes.
     */
    public static Problem mediaPlayerNotProgressive(int what, int extra) {
        return new Problem(2602).addItem("mplayer").
            addMessage("MediaPlayerErrorNotValidForProgressivePlayback:" + what + "," + extra).
            addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * The media server died. The arguments are the error codes.
     */
    public static Problem mediaPlayerServerDied(int what, int extra) {
        return new Problem(2603).addItem("mplayer").addMessage("MediaPlayerErrorServerDied:" + what + "," + extra).
            addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * The media is unsupported. The arguments are the error codes.
     */
    public static Problem mediaPlayerUnsupported(int what, int extra) {
        return new Problem(2604).addItem("mplayer").
            addMessage("MediaPlayerErrorUnsupported:" + what + "," + extra).
            addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * The media is malformed. The arguments are the error codes.
     */
    public static Problem mediaPlayerMalformed(int what, int extra) {
        return new Problem(2605).addItem("mplayer").addMessage("MediaPlayerErrorMalformed:" + what + "," + extra).
        addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * The media player timed out. The arguments are the error codes.
     */
    public static Problem mediaPlayerTimedOut(int what, int extra) {
        return new Problem(2607).addItem("mplayer").addMessage("MediaPlayerErrorTimedOut:" + what + "," + extra).
        addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * A media player I/O error. The arguments are the error codes.
     */
    public static Problem mediaPlayerIo(int what, int extra) {
        return new Problem(2606).addItem("mplayer").addMessage("MediaPlayerErrorIO:" + what + "," + extra).
        addMessage("StreamNotAvailable").withStandardLevel();
    }

    /**
     * A Throwable was caught. Its text is attached in the debug field of the problem.
     */
    public static Problem fromThrowable(Throwable t) {
        // Same errno and items as localProtocolError, but the throwable itself is logged and its
        // text becomes the debug message.
        return new Problem(302).addItem("localerr").addItem("protoerr").withDebug(String.valueOf(t)).addMessage("StreamNotAvailable").withCause(t, 138);
    }

    /**
     * An explicit user interrupt
     */
    public static Problem userStop() {
        // 'normal' makes userMessageFor return null. This problem is never logged on construction.
        return new Problem(2408).addItem("userstop").addItem("normal");
    }
}
