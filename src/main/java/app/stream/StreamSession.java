/*
 * Base for the sessions a StreamManager owns. onStart registers the session with the manager and
 * passes on the channel if one exists; subclasses then build their pull session in onStreamReady.
 * A ConnectionListener attached to each pull session sets errored from its status. makeNewSession
 * and scheduleSession rebuild a stopped pull session, and scheduleSession spaces rebuilds at least
 * 10 seconds apart by scheduling retryTask.
 */
package app.stream;

import app.net.ManagedComponent;
import app.StatusListener;
import app.net.XmlChannel;
import app.problem.Problem;
import app.stream.listeners.ProblemListener;

/**
 * Base class for stream sessions.
 * 
 */
public abstract class StreamSession extends ManagedComponent {

	protected final String sessionId;
	protected final String type;
	protected final StreamManager manager;
	public final String tag;
	/**
	 * Set through setErrored by the ConnectionListener: false at status 1000, true for any other
	 * status.
	 */
	boolean errored;
	protected final String streamId;
	/**
	 * Shared by all sessions and incremented in the constructor, so the first session gets id "1".
	 */
	private static int sessionCount = 0;
	/**
	 * Starts at 0, so the first scheduleSession call finds far more than 10 seconds elapsed and
	 * rebuilds at once.
	 */
	private long lastInitTime;
	private XmlSession currentPlay;
	private final StateMachine stateMachine;
	protected ProblemListener problemListener;
	private final StatusListener socketListener;
	private final Runnable retryTask;

	protected abstract void onStreamReady(XmlChannel stream);

	protected abstract XmlSession getPullSession();

	/**
	 * Returns true when a new session can be made. Starts this session first
	 * if it has not been started.
	 */
	private boolean canStart() {
		boolean result = false;
		if (!this.isStopped()) {
			if (this.hasStarted()) {
				boolean pull = this.getPullSession() != null;
				if (pull && this.getPullSession().isStopped() && this.manager.hasConnection()) {
					result = true;
				}
			} else {
				this.start();
			}
		}
		return result;
	}

	/**
	 * Attaches the shared ConnectionListener and the manager's deferred queue, and registers a
	 * task that runs when this pull session closes.
	 */
	protected final void startPullSession(XmlSession session) {
		StreamManager.log("Setting new sockec connection. And making new PullSession. ", 15, this.tag);
		session.progressListener = this.socketListener;
		StreamManager.log("Getting new pull session ... ", 15, this.tag);
		session.deferredQueue = this.manager.deferredQueue;
		this.addChild(session);
		session.addStartRunnable(new PullSessionClosedTask(this, session));
	}

	/**
	 * Example: with randomId "ABC" and the third session made, sessionId is "3", streamId is
	 * "ABC-3" and tag is "stmp-3".
	 */
	protected StreamSession(String type, StreamManager manager, StateMachine stateMachine) {
		super(manager.component);
		this.retryTask = new SessionRetryTask(this);
		this.lastInitTime = 0L;
		this.socketListener = new ConnectionListener(this);
		this.errored = false;
		this.manager = manager;
		this.sessionId = Integer.toString(++sessionCount);
		this.type = type;
		this.stateMachine = stateMachine;
		this.streamId = manager.randomId + "-" + this.sessionId;
		this.tag = "stmp-" + this.sessionId;
		// When the session closes, this hook sets the state machine's state to 5.
		this.addStartRunnable(new SessionCloseHook(this));
	}

	public final void reportError(Problem problem) {
		if (this.problemListener != null) {
			this.problemListener.onError(new ProblemEvent(problem));
		}
	}

	/**
	 * After canStart, the pull session is rebuilt only if it stopped with a problem that lacks the
	 * "connect" item. A stop with no problem, or a connect problem, rebuilds nothing here.
	 */
	protected final void makeNewSession() {
		if (!this.canStart()) {
			return;
		}
		StreamManager.log("Making new session.", 15, this.tag);
		this.stateMachine.setState((byte) 1);
		Problem problem = Problem.fromContext(this.getPullSession());
		if (problem != null && !problem.hasItem("connect")) {
			this.currentPlay = this.getPullSession();
			this.onStreamReady(this.manager.lookupStream(this.type));
		}
	}

	/**
	 * Example: if the last rebuild was 4000 ms ago, retryTask is scheduled in 6000 ms. When it
	 * runs, this method is called again and canStart is checked afresh.
	 */
	protected final void scheduleSession() {
		if (!this.canStart()) {
			return;
		}
		this.stateMachine.setState((byte) 1);
		long now = System.currentTimeMillis();
		long elapsedSinceLastInit = now - this.lastInitTime;
		if (elapsedSinceLastInit >= 10000L) {
			StreamManager.log("Making new session now since it is more than 10 secs since we last internally initialized.",
					15, this.tag);
			this.lastInitTime = now;
			this.makeNewSession();
		} else {
			StreamManager.log("Making new session in a " + (10000L - elapsedSinceLastInit) + " millis, since it is only "
					+ elapsedSinceLastInit + " millis since we last internally initialized.", 15, this.tag);
			this.component.scheduleAfter(10000L - elapsedSinceLastInit, this.retryTask);
		}
	}

	/** Accessor for the state machine. */
	static StateMachine getStateMachine(StreamSession session) {
		return session.stateMachine;
	}

	/**
	 * Registers this session with the manager and hands over its stream if
	 * one is available.
	 */
	@Override
	protected final void onStart() {
		// The manager returns null when it has no connection; the channel then arrives later from
		// StreamManager.openSessions.
		this.stateMachine.setState((byte) 1);
		XmlChannel stream = this.manager.startSession(this);
		if (stream != null) {
			this.onStreamReady(stream);
		}
	}

	protected static void logStatus(String message, String address) {
		StreamManager.log(message, 15, address);
	}

	/** package local error updater */
	static void setErrored(StreamSession session, boolean errored) {
		session.errored = errored;
	}

	/** Package local check can start report. */
	static boolean checkCanStart(StreamSession session) {
		return session.canStart();
	}
}
