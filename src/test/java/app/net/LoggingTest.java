package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.buffer.CharArrayBuilder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Test;

public class LoggingTest {
    private static LogSettings settings(Boolean console, Boolean file, String path) {
        LogSettings s = new LogSettings();
        s.consoleEnabled = console;
        s.fileEnabled = file;
        s.logPath = path;
        return s;
    }

    private static String format(LogFormatter formatter, Header item) {
        CharArrayBuilder b = new CharArrayBuilder();
        formatter.handle(text -> { }, b, item);
        return b.toString();
    }

    @Test
    public void linesGoToTheSetFileAndNotToAConsoleThatIsOff() throws Exception {
        File log = File.createTempFile("log", ".txt");
        log.deleteOnExit();
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        System.setErr(new PrintStream(console, true));
        try {
            SystemLog.applySettings(settings(false, true, log.getPath()));
            SystemLog.logException(new IllegalStateException("bad"), "while testing", 5, "tagA");
            SystemLog.flush();
            SystemLog.applySettings(settings(null, false, null));
            SystemLog.log("after file off", 5, "tagB");
            SystemLog.flush();
        } finally {
            System.setOut(out);
            System.setErr(err);
            SystemLog.applySettings(settings(true, false, null));
        }
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("[tagA      defbr]  #: "));
        assertTrue(text.contains("| Level: ERROR |"));
        assertTrue(text.contains("[tagA      defbr]  Desc: while testing\n"
                + "[tagA      defbr]  Msg: java.lang.IllegalStateException: bad"));
        assertFalse(text.contains("after file off"));
        assertEquals("", console.toString());
    }

    @Test
    public void itemsFormatByTheirKindAndSettingsXmlHasOnlyWhatIsSet() {
        assertTrue(format(new NormalLogFormatter(), new EmptyConfig())
                .startsWith("Send Msg: UNDEFINED(0) | Time: 1970-01-01 00:00:00.000 | app.net.EmptyConfig@"));
        assertEquals("Group : (null)\nProgram : (null)\nLocal time : 1970-01-01 00:00:00.000\n(null)\n\n\n",
                format(new NormalLogFormatter(), new NullSettings()));
        assertEquals("Disconnect 0 (null) (null) (null)", format(new FileLogFormatter(), new DisconnectEntry()));
        assertEquals("", format(new LogFormatter(), new EmptyPayload()));
        // An entry without a category gets no Desc field.
        String line = format(new FileLogFormatter(),
                new LogEntry(TimeSource.DEFAULT, 7, "src", "ctx", "hello", "tag", null, 15, (byte) 0));
        assertTrue(line, line.contains("| Thread: src\n") && !line.contains("Desc"));

        String xml = settings(null, null, "/tmp/a.log").toString();
        assertTrue(xml, xml.contains("<file logpath=\"/tmp/a.log\"/>"));
        assertFalse(xml, xml.contains("enabled"));
    }
}
