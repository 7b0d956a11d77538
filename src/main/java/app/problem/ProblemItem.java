/*
 * Holds one problem id and its optional string arguments. It renders them as log text and as the
 * 'pitem' element with 'parg' children that Problem.fromElement reads back.
 */
package app.problem;

import app.buffer.CharArrayBuilder;
import util.xml.XmlConvertible;
import util.xml.XmlElement;

/**
 * An item in a Problem.
 */
public final class ProblemItem implements XmlConvertible {
    public final String problemId;
    public final String[] args;

    @Override
    public final String toString() {
        CharArrayBuilder b = new CharArrayBuilder();
        b.appendText(problemId);
        // Null args print just the id. For example, id "unknowntype" with args {"x","y"} gives
        // "unknowntype{x,y}".
        if (args != null) {
            b.appendText("{");
            for (int i = 0; i < args.length; i++) {
                if (i != 0) { b.appendText(","); }
                b.appendText(args[i]);
            }
            b.appendText("}");
        }

        return b.toString();
    }

    public ProblemItem(String problemId, String[] args) {
        this.problemId = problemId;
        this.args = args;
    }

    @Override
    public final XmlElement toElement() {
        XmlElement r = new XmlElement("pitem");
        r.setAttribute("problemid", problemId);
        // An empty args array writes no 'parg' children, so parsing the element back yields null
        // args rather than an empty array.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                r.addChild(new XmlElement("parg").setAttribute("arg", args[i]));
            }
        }

        return r;
    }
}
