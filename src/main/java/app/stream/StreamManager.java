package app.stream;

import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.net.SystemLog;
import app.net.XmlChannel;
import app.problem.Problem;
import app.problem.ProblemFactory;
import app.session.SessionFactory;
import app.collect.CircularArrayList;
import app.collect.HashSetWrapper;
import app.StatusListener;
import app.buffer.Numbers;
import app.stream.api.OpenListener;
import app.stream.listeners.ConnectHandler;
import app.stream.listeners.ProblemListener;
import app.util.DeferredQueue;

/**
 * Manages the socket connection and the stream sessions that use it.
 */
public final class StreamManager extends ManagedComponent {

	/**
	 * Null until a connection is assigned; hasConnection, lookupStream and openSessions all treat
	 * null as having no connection.
	 */
	SessionFactory connection;
	String authId;
	private OctoConnection socket;
	final CircularArrayList playerTypes = new CircularArrayList();
	String label = null;
	protected StatusListener connectListener;
	/**
	 * Set only by openSocket with a non-null config. openSessions does nothing until it is true.
	 */
	private boolean opened = false;
	private HashSetWrapper sessions = new HashSetWrapper();
	protected OpenListener openListener;
	protected ProblemListener errorListener;
	final DeferredQueue deferredQueue;
	protected final String randomId;
	final String systemId;

	/** Accessor for the 'sessions' field. */
	static HashSetWrapper getSessions(StreamManager manager) {
		return manager.sessions;
	}

	/**
	 * Log method
	 */
	public static void log(String msg, int level, String type) {
		// The type is used as a prefix, so messages read "os-XXXX: ..." or "stmp-N: ...".
		SystemLog.log(type + ": " + msg, level, "josa2");
	}

	/**
	 * A null config shuts the manager down (report true) and leaves opened false. A socket that is
	 * still active is kept, and the call does nothing else.
	 */
	public final void openSocket(ConnectHandler conf) {
		if (conf == null) {
			log("Open socket called with null argument", 15, this.systemId);
			this.shutdown(ProblemFactory.internalError("Wrong open method called on OctoshapeSystem"), true);
			return;
		}
		// Set before the active check, so a repeated call with a live socket still marks the
		// manager as opened.
		opened = true;
		if (this.socket == null || !this.socket.isStarted()) {
			log("Open socket called", 15, this.systemId);
			this.socket = new OctoConnection(this.component, conf, this);
			this.addChild(this.socket);
			// The close hook and listener are attached before startSystem, so they are in place
			// when the socket starts.
			this.socket.addStartRunnable(new SocketCompletedTask(this, this.socket));
			this.socket.connectListener = this.connectListener;
			// A new socket starts with both counters at zero.
			this.socket.relaunchCount = 0;
			this.socket.reconnectCount = 0;
			this.socket.startSystem();
			return;
		}
		log("Open socket called but we already had a connection, so we do nothing. ", 15, this.systemId);
	}

	/**
	 * The connect progress listener, also handed to the socket already made.
	 */
	final void setConnectListener(StatusListener listener) {
		this.connectListener = listener;
		if (this.socket != null)
			this.socket.connectListener = listener;
	}

	/**
	 * Opens the named stream on the connection, or returns null when there is
	 * no connection.
	 */
	protected final XmlChannel lookupStream(String name) {
		return this.hasConnection() ? this.connection.openStream(name) : null;
	}

	/**
	 * Registers the session and returns its stream if a connection exists.
	 * 
	 * @param session
	 *            the stream session object
	 * @return the stream of the session's type, or null
	 */
	protected final XmlChannel startSession(StreamSession session) {
		// The session is registered before the lookup. If no connection exists yet, it gets null
		// here, and openSessions reaches it later through the set.
		this.sessions.add(session);
		this.addChild(session);
		session.addStartRunnable(new RemoveSessionTask(this, session));
		return this.lookupStream(session.type);
	}

	public StreamManager(SyncComponent syncComponent) {
		super(syncComponent);
		this.deferredQueue = new DeferredQueue(syncComponent);
		// nextDouble is in [0, 1), so the cast gives 0 to 268435456. Example: 0.5 gives
		// 134217727.5, which truncates to 134217727 and becomes "7FFFFFF". The largest value is
		// "10000000".
		this.randomId = Long.toHexString((long) (268435456.0 + Numbers.random.nextDouble() * -268435457.0))
				.toUpperCase();
		this.systemId = "os-" + this.randomId;
	}

	/**
	 * If the socket was opened and a connection exists, calls the open
	 * listener and passes its stream to every registered session.
	 */
	public final void openSessions() {
		if (this.opened && this.connection != null) {
			log("Opening the OctoshapeSystem; Calling connect listener and initializing any StreamPlayers. ", 15,
					this.systemId);
			log(" - doing open.", 15, this.systemId);
			if (this.openListener != null) {
				this.openListener.onOpen(this.authId);
			}
			// The loop walks the array returned by snapshot() rather than the set itself.
			Object[] snapshot = this.sessions.snapshot();
			for (int index = 0; index < snapshot.length; ++index) {
				StreamSession session = (StreamSession) snapshot[index];
				// lookupStream runs once per session, using that session's own type.
				session.onStreamReady(this.lookupStream(session.type));
			}
		}
	}

	/**
	 * Shuts down with the given problem, or a default one when it is null, if
	 * report is set. A given problem is also passed to the error listener.
	 * 
	 * @param problem
	 *            the problem to shut down with
	 * @param report
	 *            whether or not to shut down
	 */
	protected final void shutdown(Problem problem, boolean report) {
		// A null problem with report false does nothing. A non-null problem always reaches the
		// error listener, even when report is false.
		if (problem == null) {
			if (report) {
				this.stopExplicit(ProblemFactory.internalError("No problem to shut down with."));
			}
		} else {
			if (report) {
				this.stopExplicit(problem);
			}
			if (this.errorListener != null) {
				this.errorListener.onError(new ProblemEvent(problem));
			}
		}
	}

	/** Check if there exists a connection. */
	public final boolean hasConnection() {
		return this.connection != null;
	}

	static String getSystemId(StreamManager manager) {
		return manager.systemId;
	}
}
