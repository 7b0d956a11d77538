package app.problem;

import app.buffer.CharArrayBuilder;
import app.buffer.Strings;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.collect.ListInterface;
import app.collect.ObjectCollection;
import app.net.HttpCarrier;
import app.net.PrioritizedItem;
import app.net.ReasonFactory;
import app.net.Scheduler;
import app.net.SystemLog;
import app.net.TaskStatus;
import util.xml.AbstractXmlNode;
import util.xml.AttributeWriter;
import util.xml.XmlElement;

/**
 * A Problem denotes an error condition, an explanation why some task or connection failed.
 * After it was constructed, it can be upgraded with more information and debugging help.
 * In that case, the original parsed Problem XML is dropped.
 */
public final class Problem implements PrioritizedItem, HttpCarrier {
    /** Building method, always returns this. Logs the construction together with the given object. */
    final Problem withCause(Object o, int level) {
        // Only logs the given object with this problem's text. Nothing changes, so a parsed node
        // stays valid.
        SystemLog.log(o, "Constructed problem " + this, level, "problem");

        return this;
    }

    /**
     * Only logs at the given level. Nothing changes, so a parsed node stays valid.
     */
    final Problem withLevel(int level) {
        SystemLog.log("Constructed problem " + this, level, "problem");

        return this;
    }

    @Override
    public final String toString() {
        // Layout: optional 'debug: ', then the items, then '(errno)' when errno is nonzero, then
        // the message keys.
        CharArrayBuilder b = new CharArrayBuilder();
        if (debug != null) { b.appendText(debug + ": "); }
        b.appendText(Strings.formatList(items));
        if (errno != 0) { b.appendText("(" + errno + ")"); }
        b.appendText(Strings.formatList(messages));

        return b.toString();
    }

    public static Problem fromContext(TaskStatus status) {
        // The source is unwrapped first, so a Problem inside a wrapper is still found. Any other
        // source gives null.
        Object reason = status.getSource();
        reason = ReasonFactory.unwrap(reason);
        return reason instanceof Problem ? (Problem)reason : null;
    }

    /**
     * Algorithm: http code from parsed code (if available), otherwise derived from the problem items
     * (see {@link ProblemFactory#httpStatusOf(Problem)}).
     */
    @Override
    public final int httpCode() {
        // -1 means no code was parsed. Problems built by the factory always take the derived code.
        return http != -1 ? http : ProblemFactory.httpStatusOf(this);
    }

    /** Building method, always returns this. */
    final Problem withDebug(String m) {
        // Replacing an existing debug text is logged at level 10, so the old text still appears in
        // the log.
        if (debug != null) { SystemLog.log("Debug message " + debug + " replaced with " + m, 10, "problem"); }
        debug = m;
        // Debug text is part of the written form, so the parsed node must be dropped.
        invalidate();

        return this;
    }

    public static Problem fromResponse(Scheduler scheduler, boolean construct) {
        Object reason = scheduler.getSource();
        reason = ReasonFactory.unwrap(reason);
        // When the source is not a Problem, taskError gets the raw source, not the unwrapped one,
        // as the start of its chain. The top-level task (getRoot().topLevelTask) is not given yet:
        // Scheduler has no getRoot.
        return reason instanceof Problem ? (Problem)reason :
            construct ? ProblemFactory.taskError(scheduler.getSource(), null) : null;
    }

    /** A numeric error code. 0 if not set. */
    public final int errno;

    /** The HTTP status code, -1 if not set. */
    public final int http;

    /** An optional debug message. */
    String debug;

    /** The original parsed Problem, written back unchanged by {@link #write(XmlElement, Problem)}. */
    AbstractXmlNode parsed;

    /**
     * Problem items. Those added through addItem go on top; parsed items keep document order.
     */
    final CircularArrayList items;

    /** Message keys of this problem. */
    final CircularArrayList messages;

    Problem(int errno) {
        this.items = new CircularArrayList();
        this.messages = new CircularArrayList();

        this.errno = errno;
        // -1 makes httpCode derive the status from the items.
        http = -1;
    }

    private String joinMessages() {
        CharArrayBuilder b = new CharArrayBuilder();
        for (int i = 0; i < messages.size; i++) {
            // Keys are joined with ',' to match the split done by fromElement.
            if (i != 0) { b.appendText(","); }
            b.append(messages.get(i));
        }

        return b.toString();
    }

    /**
     * Construct a Problem from the 'problem' child of the given element.
     * If such a child does not exist, a retryable error is returned if {@code retryIfMissing} is set, else null.
     */
    public static Problem fromElement(XmlElement parent, boolean retryIfMissing) {
        AbstractXmlNode p = parent.findChild("problem");
        // A missing child is not a parse failure: it gives a retryable error or null, depending on
        // the flag.
        if (p == null) { return retryIfMissing ? ProblemFactory.retryableError() : null; }
        try {
            // root is 'problem'
            p.requireName("problem");

            String debug = p.getAttribute("debug", null);
            int errno = ValueParser.getIntOr(p, "errno", 0);
            int http = ValueParser.getIntOr(p, "http", -1);

            CircularArrayList items = new CircularArrayList();
            Cursor pitems = p.elementsNamed("pitem").iterator();
            while (pitems.hasNext()) {
                AbstractXmlNode pitem = (AbstractXmlNode)pitems.next();
                pitem.requireName("pitem");
                String[] args;

                ObjectCollection pargs = pitem.elementsNamed("parg");
                // No parg children gives null args rather than an empty array. This matches
                // ProblemItem, which writes no children for null.
                if (!pargs.isEmpty()) {
                    args = new String[pargs.size()];
                    Cursor i = pargs.cursor();
                    for (int k = 0; k < args.length; k++) {
                        args[k] = ((AbstractXmlNode)i.next()).requireAttribute("arg");
                    }
                } else {
                    args = null;
                }

                items.add(new ProblemItem(pitem.requireAttribute("problemid"), args));
            }

            CircularArrayList msgs = new CircularArrayList();
            String s = p.getAttribute("msgs", null);
            if (s != null) {
                // The msgs attribute is split on ','. An absent attribute leaves the list empty.
                msgs.addAllArray(Strings.splitString(s, ',', false));
            }

            // The parsed node is kept so that write can copy it back unchanged until a building
            // method alters the problem.
            Problem r = new Problem(errno, items, msgs, debug, p, http);

            AbstractXmlNode attached = p.requireSingleChild("attached");
            if (attached != null) {
                r.attached = attached.singleChild();
            }

            return r;
        } catch (ValueFormatException e) {
            return ProblemFactory.localProtocolError(String.valueOf(e));
        }
    }

    private Problem(int errno, CircularArrayList items, CircularArrayList messages, String debug, AbstractXmlNode parsed, int http) {
        this.items = items;
        this.errno = errno;
        this.messages = messages;
        this.debug = debug;
        this.parsed = parsed;
        this.http = http;
    }

    /**
     * Adds a new problem item on top of the list, tagged with the given id.
     * All items added using this method have no args.
     */
    final Problem addItem(String code) {
        // addFirst puts the newest item on top, e.g. addItem("a").addItem("b") gives items [b, a].
        items.addFirst(new ProblemItem(code, null));
        invalidate();

        return this;
    }

    /**
     * The reverse method of 'fromElement'
     */
    public static void write(XmlElement parentElement, Problem problem) {
        // Nothing is written for null or for the shared default problem.
        if (problem == null || problem == ProblemFactory.defaultProblem) { return; }

        XmlElement e;
        // An unaltered parsed problem is copied back exactly as it was read.
        if (problem.parsed != null) {
            // quick format
            e = XmlElement.fromNode(problem.parsed);
        } else {
            e = new XmlElement("problem");
            if (problem.debug != null) { e.setAttribute("debug", problem.debug); }
            if (problem.errno != 0) { e.setAttribute("errno", "" + problem.errno); }
            // http is always written, so a reparsed problem keeps the code derived here even if
            // its items change later.
            e.setAttribute("http", "" + problem.httpCode());
            if (!problem.messages.isEmpty()) {
                e.setAttribute("msgs", problem.joinMessages());
            }

            ListInterface items = AttributeWriter.writeItems(problem.items);
            e.children.addAll(items);

            if (problem.attached != null) {
                // The attached node goes inside an 'attached' wrapper, the shape fromElement
                // reads.
                e.addChild(new XmlElement("attached").addChild(problem.attached));
            }
        }

        parentElement.addChild(e);
    }

    /** Called from building methods that upgrade a parsed problem to alter it */
    final void invalidate() {
        // Building methods that change the written content call this. Once dropped, the parsed
        // node is never restored, and write rebuilds the element from the fields.
        if (parsed != null) {
            SystemLog.log("Parsed problem modified", 5, "problem");
            parsed = null;
        }
    }

    /**
     * Adds a message key to the message list.
     */
    final Problem addMessage(String m) {
        messages.add(m);
        invalidate();

        return this;
    }

    @Override
    public final Object getItem() {
        return this;
    }

    /** Building method, always returns this. Logs the construction at level 15. */
    final Problem withStandardLevel() {
        return withLevel(15);
    }

    @Override
    public final int getPriority() {
        return 40099;
    }

    public final boolean hasItem(String code) {
        Cursor i = items.iterator();
        ProblemItem pi = null;
        // Stops at the first item whose id equals code. An empty list gives false.
        while (i.hasNext()) {
            pi = (ProblemItem)i.next();
            if (pi.problemId.equals(code)) {
                break;
            } else {
                pi = null;
            }
        }

        return pi != null;
    }

    private AbstractXmlNode attached;
}
