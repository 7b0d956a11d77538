/*
 * Runs one stream for a StreamManager. Each time the manager hands over a channel, onStreamReady
 * builds a fresh PullSession from the collected player types, stream and validation parameters,
 * links any play session to it and starts it. startPlaySession builds a PlaySession with its own
 * QosReporter, the stored play parameters and any queued clips, links it to the current pull
 * session and then asks the base class to make a new session. The callbacks that the sessions
 * report through PlaySessionListener are forwarded to the public listener fields. When the
 * matching field is null, the callback is only logged.
 */
package app.stream;

import java.security.SecureRandom;
import java.util.Random;

import app.net.HmacHasher;
import app.net.CryptoProvider;
import app.SessionHandler;
import app.net.SystemLog;
import app.core.QosStatistics;
import app.net.XmlChannel;
import app.problem.Problem;
import app.problem.ProblemFactory;
import app.collect.ChainedHashMap;
import app.stream.api.ClipListener;
import app.stream.api.MultiStreamInfoListener;
import app.stream.api.SeekListener;
import app.stream.api.StreamConfigurationListener;
import app.stream.api.StreamInfoListener;
import app.stream.api.StreamSignalListener;
import app.stream.api.PageCallback;
import app.stream.api.SessionStats;
import app.stream.listeners.PlayerListener;
import app.buffer.BaseCodec;
import app.buffer.OctoBuffer;
import app.buffer.BufferException;
import app.buffer.StringStack;
import util.xml.AbstractXmlNode;

/**
 * A stream player bound to a {@link StreamManager}. It opens pull sessions
 * and play sessions for its stream and forwards their callbacks to the
 * registered listeners.
 * 
 */
public final class StreamPlayer extends StreamSession implements PlaySessionListener {

	/**
	 * Receives both onMultiStreamInfo and onCurrentStreamInfo; while it is null, both are only
	 * logged.
	 */
	public MultiStreamInfoListener multiStreamListener;
	String streamSourceUrl;
	String streamSourceType;
	PullSession pullSession;
	private PlaySession playSession;
	/**
	 * Starts at -1; onDuration stores each new value here so that a repeated value is not reported
	 * again.
	 */
	private long duration = -1;
	public boolean autoPlay = false;
	/**
	 * Passed by startPlay to every new QosReporter as its stream start flag; null leaves out the
	 * sendingqosimage attribute.
	 */
	private Boolean reportStart = null;
	/**
	 * Copied with putAll into the params of each new play session.
	 */
	private final ChainedHashMap playParams = new ChainedHashMap();
	/**
	 * Filled by addValidationParam and validateApp, and handed to each PullSession that
	 * onStreamReady builds.
	 */
	private final ChainedHashMap validationParams = new ChainedHashMap();
	final ChainedHashMap streamParams = new ChainedHashMap();
	/**
	 * Clips waiting for the next play session; startPlaySession moves them across and then clears
	 * this stack.
	 */
	private final StringStack clips = new StringStack((byte) 0);
	/**
	 * computePlayerValidation needs this and validationKey to both be non-null, and this must
	 * equal "m1", to return a non-empty value.
	 */
	private String validationMethod;
	private String validationKey;
	private final SessionHandler pullListener = new PullSessionListener(this);
	/**
	 * Incremented before each PullSession is built, so the first pull session gets number 1.
	 */
	private int pullSessionCount = 0;
	public final String playerName;
	private PlayerListener eventListener;
	/** back reference to the object that contains this player. */
	private final OctoStream parent;
	public StreamSignalListener signalListener;
	public PlayerListener playerListener;
	public SeekListener seekListener;
	public ClipListener clipListener;
	public StreamInfoListener sourceInfoListener;
	public StreamConfigurationListener configListener;


	/**
	 * Builds and starts a new pull session on the given channel. It is registered through
	 * startPullSession before it is linked to a play session and before start is called, so its
	 * listener, deferred queue and close task are in place first.
	 */
	@Override
	protected final void onStreamReady(XmlChannel connection) {
		StreamManager mgr = this.manager;
		// Copies the manager's player types into an array sized from the list's current size.
		PlayerType[] playerTypes = new PlayerType[mgr.playerTypes.size];
		// Copies the current player types into the array sized in the line above, one entry per
		// element in the list.
		mgr.playerTypes.toArray(playerTypes);
		++this.pullSessionCount;
		this.pullSession = new PullSession(this.component, connection, this, this.playerName, mgr.label, playerTypes,
				this.streamId, this.streamParams, this.validationParams, this.pullSessionCount);
		// With autoPlay false, the pull session is created without being told to play.
		this.pullSession.shouldPlay = this.autoPlay;
		// hasSeekListener is true only when a seek listener is set, and hasClipListener only when a
		// clip listener is set, both as of this call.
		this.pullSession.hasSeekListener = this.seekListener != null;
		// Passes the stream source URL and type, which may be null if they were never set.
		this.pullSession.setAuth(this.streamSourceUrl, this.streamSourceType);
		this.pullSession.hasClipListener = this.clipListener != null;
		// Callback the pull session runs when play is done.
		this.pullSession.onPlayDone = new SetPlayStateTwo(this);
		this.startPullSession(this.pullSession);
		// An old play session that has already started decides what gets linked: if it is still
		// running, the method returns here, before the new pull session is linked or started.
		if (this.playSession != null && this.playSession.hasStarted()) {
			StreamManager.log("When making new pull session we have old play session "
							+ "that have already been started. ", 15,
					this.tag);
			if (!this.playSession.isStopped()) {
				StreamManager.log("The old play session is still running.", 5, this.tag);
				return;
			}
			// The old session is stopped; its problem decides whether a new PlaySession is built
			// from it.
			Problem problem = Problem.fromContext(this.playSession);
			StreamManager.log("The old play session is shut down with problem: " + problem, 15, this.tag);
			// A stop without a problem, or with a problem lacking the "userstop" item, makes a new
			// PlaySession from the old one. A "userstop" keeps the stopped session, and the block
			// below still links it.
			if (problem == null || !problem.hasItem("userstop")) {
				this.playSession = new PlaySession(this.playSession);
			}
		}
		if (this.playSession != null) {
			StreamManager.log("We have a play session that should be played.", 15, this.tag);
			this.pullSession.setPlaying(this.playSession);
		}
		// Started only after setAuth, the flags and the optional play session link are set.
		this.pullSession.start();
	}

	/**
	 * Passes the type "pull" to the base class, which uses it in lookupStream to pick this
	 * session's channel.
	 */
	protected StreamPlayer(StreamManager manager, String playerName, OctoStream parent) {
		super("pull", manager, parent);
		this.playerName = playerName;
		this.parent = parent;
		StreamManager.log("Created new StreamPlayer for " + playerName + ". (internal id count " + this.sessionId
				+ ")", 15, this.tag);
	}

	/**
	 * Replaces any current play session. This player is registered for five callbacks. The stream
	 * start flag is set on the fresh QosReporter before any markOpened call, because
	 * setReportingStreamStart has no effect once a URL time is recorded.
	 */
	private void startPlaySession(byte state, long seekPos, Boolean reportStart) {
		this.playSession = new PlaySession(state, seekPos, this.component, (byte) 0);
		PlaySession play = this.playSession;
		play.urlCallback = this;
		play.seekCallback = this;
		play.signalCallback = this;
		play.streamInfoCallback = this;
		play.validationCallback = this;
		QosReporter qosReporter = new QosReporter(this.playSession, this.component);
		qosReporter.setReportingStreamStart(reportStart);
		this.playSession.qosReporter = qosReporter;
		// Each new play session gets a copy of the stored play parameters.
		this.playSession.params.putAll(this.playParams);
		this.playSession.stateCallback = new SetPlayStateThree(this);
		PlaySessionClosedTask task = new PlaySessionClosedTask(this, this.playSession);
		// The close task runs through a hook tied to this play session.
		this.playSession.addStartRunnable(new PlaySessionCloseHook(this.playSession, task));
		// Queued clips are appended one by one to the new session's clip stack, and onClipsChanged
		// runs after each one.
		if (!this.clips.isEmpty()) {
			for (int i = 0; i < this.clips.count; ++i) {
				StreamManager
						.log("Adding clip to new play session. Clip: " + this.clips.items[i], 15,
								this.tag);
				String clip = this.clips.items[i];
				StringStack pending = this.playSession.clips;
				// grow the clip array when it is full
				if (pending.count == pending.items.length) {
					// New capacity is one and a half times the old length, but at least 4; for
					// example lengths 0, 4 and 6 grow to 4, 6 and 9.
					String[] grown = new String[Math.max(pending.items.length * 3 / 2, 4)];
					System.arraycopy(pending.items, 0, grown, 0, pending.count);
					pending.items = grown;
				}
				pending.items[pending.count++] = clip;
				this.playSession.onClipsChanged();
			}
			// Cleared so that the same clips are not added to a later play session.
			this.clips.clear();
		}
		// With no pull session yet, linking happens later in onStreamReady, which checks
		// playSession.
		if (this.pullSession != null) {
			this.pullSession.setPlaying(this.playSession);
		}
		// makeNewSession acts only when canStart is true: this session has started, its pull
		// session has stopped and the manager has a connection.
		this.makeNewSession();
	}

	/**
	 * Stores method "android" and a vvalue from buildAppValue as validation parameters, for the
	 * next pull session built by onStreamReady.
	 */
	public final void validateApp(String applicationId) {
		StreamManager.log("Doing app validation with app id " + applicationId, 15, this.tag);
		this.addValidationParam("method", "android");
		this.addValidationParam("vvalue", StreamPlayer.buildAppValue(applicationId));
		StreamManager.log("Doing app validation with vvalue " + StreamPlayer.buildAppValue(applicationId), 15,
				this.tag);
	}

	/**
	 * Returns "" when the key or the method is missing, or when the method is not "m1". For "m1",
	 * the key is decoded by BaseCodec into the hasher's key bytes, the hint is fed in, and the
	 * result is hex encoded. A BufferException is logged and also gives "".
	 */
	@Override
	public final String computePlayerValidation(String hint) {
		String ret;
		if (this.validationKey == null || this.validationMethod == null) {
			StreamManager.log("Missing value. Cannot compute player validation.", 10, this.tag);
			ret = "";
		} else {
			if (this.validationMethod.equals("m1")) {
				byte[] passwordCts = BaseCodec.toBytes(this.validationKey);
				try {
					HmacHasher num = new HmacHasher(CryptoProvider.newCipher(), 16, passwordCts.length,
							new OctoBuffer(passwordCts, (byte) 0));
					num.update(BaseCodec.toBytes(hint));
					byte[] response = num.produce();
					ret = BaseCodec.encodeHex(response);
				} catch (BufferException e) {
					String msg = "Computing player validation failed unexpectedly, method: " + this.validationMethod;
					String type = this.tag;
					SystemLog.logException(e, type + ": " + msg, 5, "josa2");
					ret = "";
				}
			} else {
				StreamManager.log("Missing method. Cannot compute player validation.", 10, this.tag);
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * -1 is ignored, and so is a value equal to the stored one. A new value is stored before the
	 * listener check, so even without a listener it is not reported twice.
	 */
	@Override
	public final void onDuration(long duration) {
		if (duration == -1) {
			return;
		}
		StreamManager.log("StreamPlayer " + this.playerName + " got duration : " + duration , 15, this.tag );
		if (this.duration == duration) {
			return;
		}
		this.duration = duration;
		if (this.playerListener == null) {
			StreamManager.log("Should update file duration, but we had no listener registered. ", 10, this.tag);
		} else {
			this.playerListener.durationChanged(this.duration);
		}
	}

	/**
	 * Read by the base class canStart and makeNewSession to decide whether a new session may be
	 * made.
	 */
	@Override
	protected final XmlSession getPullSession() {
		return this.pullSession;
	}

	@Override
	public final void setEventListener(PlayerListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Returns "" if the hasher cannot be built. The hasher is fed 20 random salt bytes and then
	 * the app id's bytes in the platform default charset. Its output is placed inside a blob
	 * padded with random bytes, whose positions depend on r and r3.
	 */
	private static String buildAppValue(String appId) {
		Random random = new SecureRandom();
		String response = "";
		HmacHasher num;
		try {
			int version = 20;
			byte[] pu = QosStatistics.VALIDATION_KEY;
			int alphabet = pu.length;
			OctoBuffer keyMaterial = new OctoBuffer(pu, (byte) 0);
			num = new HmacHasher(CryptoProvider.newKeyPair(), version, alphabet, keyMaterial);
		} catch (BufferException e) {
			return response;
		}
		byte[] buf = new byte[20];
		random.nextBytes(buf);
		num.update(buf);
		num.update(appId.getBytes());
		byte[] vvalue = num.produce();
		// 0 <= r <= 255
		int r = random.nextInt(256);
		// And this makes 1 <= index <= 4
		int index = r / 8 % 4 + 1;
		// And this makes 1 ≤ r3 ≤ 3
		byte r3 = (byte) (random.nextInt(3) + 1);
		// Worked example: r = 100 gives 100 / 8 = 12, 12 % 4 = 0, so index = 1. With r3 = 2, size
		// is 3 and then 3 + 2 * 1 = 5, and blob length is 5 + 41 = 46.
		int size = r3 + 1;
		// We need a total of size + 2*index random bytes
		size += index * 2;
		// Fill buffer with random bytes
		byte[] stuff = new byte[size];
		random.nextBytes(stuff);
		// We are storing salt + stuff + vvalue
		byte[] blob = new byte[size + 40 + 1];
		// our first byte is random stuff
		blob[0] = stuff[0];
		// our second byte is r
		blob[1] = (byte) r;
		// 2 through r3+1 are random stuff
		System.arraycopy(stuff, 1, blob, 2, r3);
		// r3+2 through r3+20+1 are our salt
		System.arraycopy(buf, 0, blob, r3 + 2, 20);
		// + index random bytes
		System.arraycopy(stuff, r3 + 1, blob, r3 + 22, index);
		// + our vvalue
		System.arraycopy(vvalue, 0, blob, r3 + 22 + index, vvalue.length);
		// + the remaining index random bytes
		System.arraycopy(stuff, r3 + 1 + index, blob, vvalue.length + (r3 + 22 + index), index);
		// With the example above, blob holds stuff[0], r, stuff[1..2], the salt at 4..23, stuff[3]
		// at 24, vvalue from 25, then stuff[4] right after vvalue. The whole array is Base64
		// encoded.
		response = BaseCodec.encodeBase64(blob);
		return response;
	}

	/**
	 * Forwards the URL and type unchanged; they are only logged when no listener is set.
	 */
	@Override
	public final void onStreamSourceInfo(String url, String type) {
		if (this.sourceInfoListener == null) {
			StreamManager.log(
					"We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.",
					15, this.tag);
		} else {
			this.sourceInfoListener.streamSourceInfo(url, type);
		}
	}

	@Override
	public final void resolvedOsaSeek(boolean issued, long seekTo, String offset) {
		if (this.playerListener == null) {
			StreamManager
					.log("Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ",
							10, this.tag );
		} else {
			this.playerListener.resolvedOsaSeek(issued, seekTo, offset);
		}
	}

	/**
	 * baseStreams must be non-null, since its length is read in both branches.
	 */
	@Override
	public final void onMultiStreamInfo(String[] baseStreams, int[] streamRedirect) {
		if (this.multiStreamListener == null) {
			StreamManager.log("We got some multi stream stream info (" + baseStreams.length
					+ " basestreams), but no multiStreamInfoListener was registered on the StreamPlayer.", 15,
					this.tag);
		} else {
			StreamManager.log("Calling multiStreamInfo listener with new info (" + baseStreams.length
					+ " basestreams).", 15, this.tag);
			this.multiStreamListener.multiStreamInfo(baseStreams, streamRedirect);
		}
	}

	/** Accessor for the parent. */
	static OctoStream getParent(StreamPlayer player) {
		return player.parent;
	}

	/**
	 * Consumes only "playbyosa" messages. Their par and stream attributes, each "" when absent,
	 * become a problem that goes to the problem listener through reportError. Any other type
	 * returns false so that it is left unhandled here.
	 */
	@Override
	public final boolean handleMessage(String type, AbstractXmlNode node) {
		boolean consumed = true;
		if (type.equals("playbyosa")) {
			String par = node.getAttribute("par", "");
			String stream = node.getAttribute("stream", "");
			String[] details = new String[]{par, stream};
			Problem problem = ProblemFactory.playByOsaError(details);
			StreamManager.log(this + " constructed problem: " + problem.toString(), 15, this.tag);
			this.reportError(problem);
		} else {
			consumed = false;
		}
		return consumed;
	}

	/**
	 * Unlike startPlay, this passes false as the stream start flag instead of the stored
	 * reportStart, at seek position 0.
	 */
	@Override
	public final void handlePlayerRequest() {
		StreamManager.log("Stream player was asked to handle playerreq. We start to play. ", 15, this.tag);
		this.startPlaySession((byte) 7, 0L, Boolean.valueOf(false));
	}

	@Override
	public final void resolvedNoSeek(boolean issued, String str) {
		if (this.playerListener == null) {
			StreamManager
					.log("Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ",
							10, this.tag );
		} else {
			this.playerListener.resolvedNoSeek(issued, str);
		}
	}

	@Override
	public final void onStreamConfiguration(String str) {
		if (this.configListener == null) {
			StreamManager
					.log("Should have called the streamplayer streamConfigurationListener, but no listener was registered. ",
							15, this.tag );
		} else {
			StreamManager.log("Calling streamConfigurationListener. ", 15, this.tag );
			this.configListener.streamConfiguration(str);
		}
	}

	@Override
	public final void resolvedNativeSeek(boolean issued, String str) {
		if (this.playerListener == null) {
			StreamManager
					.log("Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ",
							10, this.tag );
		} else {
			this.playerListener.resolvedNativeSeek(issued, str);
		}
	}

	/**
	 * Returns "" instead of null when no method is set.
	 */
	@Override
	public final String getValidationMethod() {
		return this.validationMethod != null ? this.validationMethod : "";
	}

	/**
	 * node may be null; its XML is added to the log line only when it is present.
	 */
	@Override
	public final void onStreamSignal(String type, AbstractXmlNode node) {
		if (this.signalListener == null) {
			StreamManager.log("We got stream signal of type " + type
					+ ", but no streamSignalListener was registered on the StreamPlayer.", 15, this.tag);
		} else {
			StreamManager.log("Calling StreamSignal listener with type " + type
					+ (node == null ? "" : " and xml " + node.toSingleLineString()), 15, this.tag);
			this.signalListener.streamSignal(type, node);
		}
	}

	/**
	 * The parent's state is set to 4 whether or not a listener is registered.
	 */
	@Override
	public final void onNewUrl(String url, long id, PageCallback urlInfo) {
		StreamManager.log( "StreamPlayer " + this.playerName + " got new live url: " + url, 15, this.tag);
		if (this.playerListener == null) {
			StreamManager.log("Should have called the streamplayer listener with a new url, but no listener was registered. ",
					10, this.tag );
		} else {
			this.playerListener.newUrl(url, id, urlInfo);
		}
		this.parent.setState((byte) 4);
	}

	/**
	 * Starts a new play session with the stored stream start reporting flag.
	 * 
	 * @param action
	 *            the state of the new play session
	 * @param seekPoint
	 *            the position passed to the new play session
	 */
	protected final void startPlay(byte action, long seekPoint) {
		// The stored flag, null unless set, reaches the new QosReporter through startPlaySession.
		this.startPlaySession(action, seekPoint, this.reportStart);
	}

	/** Adds a validation parameter. */
	protected final void addValidationParam(String key, String val) {
		this.validationParams.put(key, val);
	}

	@Override
	public final String getTag() {
		return this.tag;
	}

	/**
	 * Forwards current stream info to the multi stream info listener.
	 */
	@Override
	public final void onCurrentStreamInfo(String token, int nbrOfStreams) {
		if (this.multiStreamListener == null) {
			StreamManager
					.log("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.",
							15, this.tag);
		} else {
			this.multiStreamListener.currentStreamInfo(token, nbrOfStreams);
		}
	}

	/**
	 * Only logged; no listener is called.
	 */
	@Override
	public final void report(long serverId) {
		StreamManager.log("Stream is served by server " + serverId, 15, this.tag);
	}

	@Override
	public final void reportStats(String streamId, long frameCount, SessionStats stats) {
		StreamManager.log("Stats of " + streamId + ": " + frameCount + " frames, " + stats, 15, this.tag);
	}

	@Override
	public final void configure(ChannelConfig config) {
		StreamManager.log("The engine selected " + config, 15, this.tag);
	}

	/** Package local play session accessor. */
	static PlaySession getPlaySession(StreamPlayer player) {
		return player.playSession;
	}
}
