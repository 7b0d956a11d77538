/*
 * Named task that runs on a pooled WorkerThread taken from a priority slot. It keeps a context
 * inherited from the thread that created it. Static lookups map the current Java thread back to
 * its OctoThread and fall back to plain thread data when there is none.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.buffer.IdGenerator;
import app.collect.ChainedHashMap;
import platform.java.Sleeper;
import util.xml.Diagnostics;

public class OctoThread {

	private String name;
	private final String idSuffix;
	ThreadContext context;
	final MonitorPool monitor;
	WorkerThread runner;
	int state;
	private Thread boundThread;
	private final int priority;
	private Runnable task;
	private static final ChainedHashMap threadMap;
	private static final MonitorPool lock;
	static final IdGenerator idGenerator;
	private static ShutdownHandler shutdownHandler;
	private static final WorkerPool[] slots;


	static {
		// Only indices 1 to 10 get pools. Index 0 stays null and describeAll skips it. Every
		// instance uses priority 5.
		slots = new WorkerPool[11];
		for (int i = 1; i <= 10; i++)
			slots[i] = new WorkerPool(i);
		idGenerator = new IdGenerator();
		threadMap = new ChainedHashMap();
		lock = MonitorPool.of("javaToOctoThread");
		shutdownHandler = new ShutdownHandler();
	}

	public static String currentName() {
		Thread thread = Thread.currentThread();
		OctoThread ot = OctoThread.findOctoThread(thread);
		return ot != null ? ot.getName() : thread.getName();
	}

	public OctoThread(String s, Runnable r) {
		this(s, (byte) 0);
		this.task = r;
	}

	private static OctoThread findOctoThread(Thread thread) {
		OctoThread ot;
		// A worker thread knows its task; any other thread is looked up in threadMap under the
		// shared lock.
		if (thread instanceof WorkerThread)
			ot = ((WorkerThread) thread).getTask();
		else
			synchronized (lock)
			{
				ot = (OctoThread) threadMap.get(thread);
			}
		return ot;
	}

	@Override
	public final String toString() {
		return "OctoThread " + this.name;
	}

	public final void start() {
		synchronized (this.monitor)
		{
			// start works only once: it moves state from 0 to 1, and a second call throws.
			if (this.state != 0)
				throw new IllegalThreadStateException();
			this.state = 1;
			// Keeps taking a worker from the priority pool and renaming it until one accepts this
			// thread through assign.
			do
			{
				this.runner = OctoThread.slots[this.priority].acquire();
				this.runner.setName(this.describe());
			} while (!this.runner.assign(this));
		}
	}

	public final String describeState() {
		synchronized (this.monitor)
		{
			String result;
			if (this.state == 1)
				if (this.runner == null)
					result = Diagnostics.threadReport(this.boundThread);
				else
					result = Diagnostics.threadReport(this.runner);
			else
				result = "NOT RUNNING";
			return result;
		}
	}

	public static String describeAll() {
		CharArrayBuilder sb = new CharArrayBuilder();
		for (int i = 0; i < OctoThread.slots.length; i++)
			if (OctoThread.slots[i] != null)
				sb.appendText(OctoThread.slots[i].describeThreads());
		return sb.toString();
	}

	public final String getName() {
		synchronized (this.monitor)
		{
			return this.name;
		}
	}

	public static OctoThread current() {
		return OctoThread.findOctoThread(Thread.currentThread());
	}

	public static String currentContextName() {
		OctoThread ot = OctoThread.findOctoThread(Thread.currentThread());
		return ot != null ? ot.contextName() : "defbr";
	}


	private String contextName() {
		synchronized (this.monitor)
		{
			return context.contextName;
		}
	}

	private ThreadContext getContext() {
		synchronized (this.monitor)
		{
			return this.context;
		}
	}

	public OctoThread (String name, byte b) {
		this(name);
	}

	private OctoThread(String s) {
		this.monitor = MonitorPool.of(this);
		this.state = 0;
		this.boundThread = null;
		// Each instance gets a unique suffix, so the name "io" becomes something like "io-7".
		this.idSuffix = ("-" + idGenerator.nextId());
		this.name = s + this.idSuffix;
		this.priority = 5;
		Thread jt = Thread.currentThread();
		// A creator that is itself an OctoThread shares its context object. Otherwise a new
		// context is named after the Java thread name up to its first space, so "Timer worker"
		// gives "Timer". A name with no space, or one that starts with a space, is kept whole.
		OctoThread ot = OctoThread.findOctoThread(jt);
		if (ot != null)
			this.context = ot.getContext();
		else
		{
			String threadName = jt.getName();
			int k = threadName.indexOf(' ');
			if (k > 0)
				threadName = threadName.substring(0, k);
			this.context = new ThreadContext(threadName);
		}
	}

	final String describe() {
		// Renders "context/name", for example "Timer/io-7", or just the name when there is no
		// context name.
		return this.context != null && this.context.contextName != null
				? new StringBuilder(String.valueOf(this.context.contextName)).append("/").append(this.name).toString()
				: this.name;
	}

	public void runTask() {
		this.task.run();
	}

	public static void sleep(long milliseconds) {
		// Negative values fail the check, and zero returns at once without sleeping.
		if (milliseconds < 0L)
			Check.require(false, "Negative sleep parameter");
		if (milliseconds != 0L)
			Sleeper.get().sleep((int) milliseconds);
	}
	public static void sleepLong() {
		Sleeper.get().sleep(30000);
	}
}
