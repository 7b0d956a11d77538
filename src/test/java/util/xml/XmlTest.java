/*
 * Builds, parses, writes and reparses trees of XmlElement and TextNode, and checks XmlParser's
 * error messages. Two trees count as equal when XmlElement.defaultFormat.compare returns 0, so
 * every written form must parse back to a tree equal to its source.
 */
package util.xml;

import static org.junit.Assert.*;

import app.buffer.CharArrayBuilder;
import app.buffer.ValueFormatException;
import org.junit.Test;

public class XmlTest {
    @Test
    public void buildAndReadTree() throws ValueFormatException {
        XmlElement e = new XmlElement("e").setAttribute("cmd", "open");
        XmlElement child = new XmlElement("child");
        e.addChild(child).addChild(new TextNode(null, "hi"));
        // A new String object shows that children are matched by name equality, not by identity.
        assertSame(child, e.findChild(new String("child")));
        assertSame(child, e.requireSingleChild("child"));
        try {
            e.requireAttribute("osaport");
            fail();
        } catch (ValueFormatException ex) {
            // The message begins with the element's start tag as it is written, attributes
            // included.
            assertEquals("<e cmd=\"open\">: A 'osaport' attribute is required here",
                    ex.getMessage());
        }
        e.addChild(new XmlElement("child"));
        try {
            e.requireSingleChild("child");
            fail();
        } catch (ValueFormatException expected) {
        }
        // No match gives null, while two matches throw.
        assertNull(e.requireSingleChild("none"));
        assertEquals(0, XmlElement.defaultFormat.compare(e, XmlElement.fromNode(e)));
    }

    @Test
    public void parse() throws ValueFormatException {
        // The root keeps only b, because the comment and the white-space-only text are dropped. In
        // the attribute, &lt; becomes < and the newline becomes a space, which gives '1 < 2'.
        XmlElement root = XmlParser.parse("<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE e [<!ENTITY who 'w&amp;x'>]>\n"
                + "<e a='1 &lt;\n2'><!-- note -->\n  <b>&who;<![CDATA[<raw>]]>&#65;&#x42;</b>\n</e>\n");
        assertEquals("1 < 2", root.getAttribute("a", null));
        assertEquals(1, root.childCount());
        AbstractXmlNode b = root.findChild("b");
        assertEquals(3, b.childCount());
        // b has three children: the entity expanded with its &amp; turned into &, the CDATA text
        // unchanged, and the references 65 and hex 42 joined into 'AB'.
        assertEquals("w&x|<raw>|AB", text(b, 0) + "|" + text(b, 1) + "|" + text(b, 2));
        assertEquals("e", XmlParser.parse("<!DOCTYPE e>\n<e/>").getNodeName());
    }

    private static String text(AbstractXmlNode node, int i) {
        return ((AbstractXmlNode) node.getChildren().get(i)).getText();
    }

    @Test
    public void malformedDocuments() {
        String[] bad = {"<a>\n <b x=1 y></b></a>", "<a/><b/>", "<a></b>", "<a x='1' x='2'/>",
                "<!DOCTYPE a [<!ENTITY x '&x;'>]><a>&x;</a>", "<a>&nope;</a>", "<a><!-- x </a>", "<a>"};
        String[] messages = {":2:10: Expected '=' after y", "XML file has 2 elements", "Expected </a>, not </b>",
                "multiply defined", "refers to itself", "Unknown entity", "does not termintate", "EOF with missing </a>"};
        for (int i = 0; i < bad.length; i++) {
            try {
                XmlParser.parse(bad[i]);
                fail(bad[i]);
            } catch (ValueFormatException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains(messages[i]));
            }
        }
    }

    @Test
    public void writeAndParseBack() throws ValueFormatException {
        XmlElement e = new XmlElement("e").setAttribute("a", "q\"<&>\n\t'");
        e.addChild(new XmlElement("b").addChild(new XmlElement("c")))
                .addChild(new XmlElement("d").addChild(new TextNode(null, "x < & y\r\nz")))
                .addChild(XmlParser.parse("<f><?pi some data?></f>"));
        assertEquals("<c/>", new XmlElement("c").toString());
        // Attribute values escape the quote, <, & and >, and write the newline and tab as &#10;
        // and &#9;, while the apostrophe stays. In text the carriage return becomes &#13; and the
        // newline stays.
        assertTrue(e.toString().startsWith("<e a=\"q&quot;&lt;&amp;&gt;&#10;&#9;'\"><b><c/></b><d>x &lt; &amp; y&#13;\nz</d>"));
        assertFalse(e.toSingleLineString().contains("\n"));
        assertTrue(e.toXmlString().contains("\n    <c/>\n  </b>"));
        String[] written = {e.toString(), e.toXmlString(), e.toSingleLineString(), e.toFormattedString(1),
                e.transform(new CharArrayBuilder()).toString()};
        for (String text : written)
            assertEquals(text, 0, XmlElement.defaultFormat.compare(e, XmlParser.parse(text)));
        // Changing the text z to y must make the trees differ, so the comparison looks at text
        // content.
        assertTrue(XmlElement.defaultFormat.compare(e, XmlParser.parse(written[0].replace('z', 'y'))) != 0);
    }
}
