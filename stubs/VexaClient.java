/*
 * VexaClient.java: a stand-in for the native streaming engine, for tests and the README example.
 *
 * Plain JDK code only (Java 8 source), written apart from the library so that it checks the
 * library's side of the wire protocol (README.md): frames are the session number in
 * decimal, the XML text of one element, then a zero byte; digits alone stop that session.
 *
 * Arguments: -dalvikport:P (connect to the engine service at 127.0.0.1:P), -deny (deny the
 * player's handshake), -vod (answer probetime with VOD timeinfo), -nodata (live timeinfo without
 * its data), -endpull (stop the first pull session once its URL is given). Unknown arguments are
 * ignored.
 * Each printed line goes to standard output and is appended to VexaClient.log in the current
 * directory.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class VexaClient {
	static int playerPort;
	static boolean deny;
	static boolean vod;
	static boolean noData;
	static final AtomicInteger endPull = new AtomicInteger();
	static final AtomicInteger accepted = new AtomicInteger();
	static final SecureRandom random = new SecureRandom();
	static Writer log;

	public static void main(String[] args) throws IOException {
		int dalvikPort = -1;
		for (String arg : args) {
			if (arg.startsWith("-dalvikport:"))
				dalvikPort = Integer.parseInt(arg.substring("-dalvikport:".length()));
			else if (arg.equals("-deny"))
				deny = true;
			else if (arg.equals("-vod"))
				vod = true;
			else if (arg.equals("-nodata"))
				noData = true;
			else if (arg.equals("-endpull"))
				endPull.set(1);
		}
		log = new OutputStreamWriter(new FileOutputStream("VexaClient.log", true),
				StandardCharsets.UTF_8);
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		playerPort = server.getLocalPort();
		print("port " + playerPort);
		if (dalvikPort < 0) {
			acceptLoop(server);
			return;
		}
		daemon(() -> acceptLoop(server));
		control(dalvikPort);
	}

	static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	static synchronized void print(String line) {
		System.out.println(line);
		System.out.flush();
		try {
			log.write(line + "\n");
			log.flush();
		} catch (IOException e) {
			System.err.println("VexaClient.log: " + e);
		}
	}

	// ---- control connection (session type "dalvik") ----

	static void control(int port) {
		Socket socket;
		try {
			socket = new Socket("127.0.0.1", port);
		} catch (IOException e) {
			print("cannot connect to " + port + ": " + e.getMessage());
			System.exit(1);
			return;
		}
		try {
			Conn conn = new Conn(socket);
			Element open = new Element("e").set("cmd", "open").set("type", "dalvik")
					.set("osaport", "" + playerPort).set("sendnwevents", "true");
			conn.send(1, open);
			while (true) {
				Frame frame = conn.read();
				if (frame == null)
					break;
				if (frame.element == null) {
					print("close " + frame.session);
					continue;
				}
				String cmd = frame.element.get("cmd");
				if (frame.session != 1) {
					if ("open".equals(cmd))
						conn.send(frame.session, null);
				} else if ("nwstatus".equals(cmd)) {
					print("nwstatus state=" + frame.element.get("state") + " detailedstate="
							+ frame.element.get("detailedstate") + " type="
							+ frame.element.get("type") + " subtype=" + frame.element.get("subtype"));
				} else if ("shutdownclient".equals(cmd)) {
					print("exit");
					socket.close();
					System.exit(0);
				} else {
					print(cmd + " " + frame.element);
				}
			}
		} catch (IOException e) {
			print("control error: " + e.getMessage());
		}
		print("control closed");
		System.exit(0);
	}

	// ---- player connections ----

	static void acceptLoop(ServerSocket server) {
		while (true) {
			try {
				Socket socket = server.accept();
				daemon(() -> servePlayer(socket));
			} catch (IOException e) {
				print("accept error: " + e.getMessage());
				return;
			}
		}
	}

	/** State of one pull session. */
	static class Pull {
		final long started = System.currentTimeMillis();
		String name;
	}

	static void servePlayer(Socket socket) {
		Map<Integer, Pull> sessions = new HashMap<Integer, Pull>();
		String authId = null;
		try {
			Conn conn = new Conn(socket);
			while (true) {
				Frame frame = conn.read();
				if (frame == null)
					break;
				int n = frame.session;
				Element e = frame.element;
				if (n == 0) {
					if (e == null || authId != null) {
						print("session0 " + (e == null ? "stop" : e.toString()));
					} else if (deny) {
						print("deny " + e);
						conn.send(0, new Element("octoshape-deny").add(new Element("problem")
								.set("errno", "403").set("http", "403").set("msgs", "denied")
								.add(new Element("pitem").set("problemid", "denied")
										.add(new Element("parg").set("arg", "stand-in")))));
						break;
					} else {
						authId = "A" + accepted.incrementAndGet();
						print("handshake " + authId + " " + e);
						conn.send(0, new Element("octoshape-accept").set("authid", authId));
					}
				} else if (e == null) {
					sessions.remove(n);
					print("close " + n);
				} else if (authId == null) {
					print("before handshake " + n + " " + e);
					conn.send(n, null);
				} else if (!sessions.containsKey(n)) {
					if (n % 2 == 1 && "open".equals(e.get("cmd")) && "pull".equals(e.get("type"))) {
						print("open " + e);
						Pull pull = new Pull();
						String link = e.get("unexpandedoctolink");
						pull.name = link == null ? "" : link.startsWith("mediaflow://")
								? link.substring("mediaflow://".length()) : link;
						sessions.put(n, pull);
						conn.send(n, new Element("e").set("cmd", "isopen").set("protocol2", "true")
								.set("authid", authId));
						conn.send(n, new Element("e").set("cmd", "reqvalidateplayer").set("tid", "1")
								.set("nonce", nonce()));
					} else {
						print("refuse " + n + " " + e);
						conn.send(n, null);
					}
				} else {
					pullMessage(conn, n, sessions.get(n), e);
				}
			}
		} catch (IOException ex) {
			print("player error: " + ex.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	static void pullMessage(Conn conn, int n, Pull pull, Element e) throws IOException {
		String cmd = e.get("cmd");
		if ("play".equals(cmd)) {
			print("play " + e);
			conn.send(n, new Element("e").set("cmd", "url")
					.set("playerurl", "http://127.0.0.1:" + playerPort + "/" + pull.name)
					.set("playafterbuffer", "false").set("duration", "-1"));
			if (endPull.compareAndSet(1, 2)) {
				print("end " + n);
				conn.send(n, null);
			}
		} else if ("probetime".equals(cmd)) {
			print("probetime tid=" + e.get("tid"));
			conn.send(n, timeInfo(e.get("tid"), System.currentTimeMillis() - pull.started));
		} else if ("dovalidateplayer".equals(cmd)) {
			print("dovalidateplayer tid=" + e.get("tid") + " method=" + e.get("method") + " value="
					+ e.get("value"));
		} else {
			print(cmd + " " + e);
		}
	}

	/** Builds a timeinfo reply for a session that is age ms old. */
	static Element timeInfo(String tid, long age) {
		Element reply = new Element("e").set("cmd", "timeinfo").set("tid", tid == null ? "" : tid)
				.set("wallclock", "" + System.currentTimeMillis());
		if (vod)
			return reply.add(new Element("VOD").set("currenttime", "" + age));
		if (noData)
			return reply.set("current", "" + age);
		return reply.set("current", "" + age).add(new Element("data")
				.add(new Element("item").set("key", "bitrate").set("value", "1500000")));
	}

	static String nonce() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder b = new StringBuilder();
		for (byte x : bytes)
			b.append(String.format("%02x", x & 0xff));
		return b.toString();
	}

	// ---- framing ----

	/** One received frame; element is null for a stop frame. */
	static class Frame {
		int session;
		Element element;
	}

	/** One TCP connection: reads and writes frames. */
	static class Conn {
		final InputStream in;
		final OutputStream out;

		Conn(Socket socket) throws IOException {
			in = new BufferedInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		/** Returns the next frame, or null at end of stream. Bad frames are printed and skipped. */
		Frame read() throws IOException {
			while (true) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) > 0)
					bytes.write(b);
				if (b < 0)
					return null;
				String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
				int digits = 0;
				while (digits < text.length() && text.charAt(digits) >= '0'
						&& text.charAt(digits) <= '9')
					digits++;
				try {
					Frame frame = new Frame();
					frame.session = Integer.parseInt(text.substring(0, digits));
					String xml = text.substring(digits).trim();
					frame.element = xml.isEmpty() ? null : new Parser(xml).document();
					return frame;
				} catch (RuntimeException e) {
					print("bad frame " + text + ": " + e.getMessage());
				}
			}
		}

		/** Sends element on session, or the stop frame of session when element is null. */
		synchronized void send(int session, Element element) throws IOException {
			String text = session + (element == null ? "" : element.toString());
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.write(0);
			out.flush();
		}
	}

	// ---- XML ----

	/** An element with attributes (in insertion order) and child elements. */
	static class Element {
		final String name;
		final Map<String, String> attributes = new LinkedHashMap<String, String>();
		final List<Element> children = new ArrayList<Element>();

		Element(String name) {
			this.name = name;
		}

		Element set(String key, String value) {
			attributes.put(key, value);
			return this;
		}

		Element add(Element child) {
			children.add(child);
			return this;
		}

		String get(String key) {
			return attributes.get(key);
		}

		public String toString() {
			StringBuilder b = new StringBuilder("<").append(name);
			for (Map.Entry<String, String> a : attributes.entrySet())
				b.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
			if (children.isEmpty())
				return b.append("/>").toString();
			b.append('>');
			for (Element child : children)
				b.append(child);
			return b.append("</").append(name).append('>').toString();
		}
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '&')
				b.append("&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '"')
				b.append("&quot;");
			else if (c < ' ')
				b.append("&#").append((int) c).append(';');
			else
				b.append(c);
		}
		return b.toString();
	}

	/** Reads one element (with attributes and child elements) from a string; text is skipped. */
	static class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		Element document() {
			skipMisc();
			Element e = element();
			skipMisc();
			if (pos < s.length())
				throw new IllegalArgumentException("text after element at " + pos);
			return e;
		}

		/** Skips white space, comments and processing instructions. */
		void skipMisc() {
			while (true) {
				while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
					pos++;
				String end = s.startsWith("<!--", pos) ? "-->" : s.startsWith("<?", pos) ? "?>" : null;
				if (end == null)
					return;
				if (s.indexOf(end, pos) < 0)
					throw new IllegalArgumentException("missing " + end);
				pos = s.indexOf(end, pos) + end.length();
			}
		}

		Element element() {
			expect("<");
			Element e = new Element(name());
			while (true) {
				skipMisc();
				if (s.startsWith("/>", pos)) {
					pos += 2;
					return e;
				}
				if (s.startsWith(">", pos)) {
					pos++;
					break;
				}
				String key = name();
				skipMisc();
				expect("=");
				skipMisc();
				char quote = pos < s.length() ? s.charAt(pos) : 0;
				if (quote != '"' && quote != '\'')
					throw new IllegalArgumentException("expected quote at " + pos);
				int end = s.indexOf(quote, ++pos);
				if (end < 0)
					throw new IllegalArgumentException("unclosed attribute " + key);
				e.set(key, unescape(s.substring(pos, end)));
				pos = end + 1;
			}
			while (true) {
				skipMisc();
				if (s.startsWith("</", pos)) {
					pos += 2;
					if (!name().equals(e.name))
						throw new IllegalArgumentException("mismatched end tag of " + e.name);
					skipMisc();
					expect(">");
					return e;
				}
				if (pos >= s.length())
					throw new IllegalArgumentException("unclosed element " + e.name);
				if (s.charAt(pos) == '<')
					e.add(element());
				else
					pos = s.indexOf('<', pos) < 0 ? s.length() : s.indexOf('<', pos);
			}
		}

		String name() {
			int start = pos;
			while (pos < s.length() && "/>= \t\r\n".indexOf(s.charAt(pos)) < 0)
				pos++;
			if (pos == start)
				throw new IllegalArgumentException("expected name at " + pos);
			return s.substring(start, pos);
		}

		void expect(String text) {
			if (!s.startsWith(text, pos))
				throw new IllegalArgumentException("expected " + text + " at " + pos);
			pos += text.length();
		}
	}

	static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int semi = s.charAt(i) == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				b.append(s.charAt(i));
				continue;
			}
			String ref = s.substring(i + 1, semi);
			int named = Arrays.asList("amp", "lt", "gt", "quot", "apos").indexOf(ref);
			if (named >= 0)
				b.append("&<>\"'".charAt(named));
			else if (ref.startsWith("#"))
				b.append((char) (ref.startsWith("#x") ? Integer.parseInt(ref.substring(2), 16)
						: Integer.parseInt(ref.substring(1))));
			else
				throw new IllegalArgumentException("unknown entity &" + ref + ";");
			i = semi;
		}
		return b.toString();
	}
}
