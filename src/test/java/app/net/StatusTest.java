package app.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class StatusTest {
    static TaskStatus task(final int id, final Object source) {
        return new TaskStatus() {
            public int getId() { return id; }
            public String getStatusText() { return String.valueOf(source); }
            public Object getSource() { return source; }
            public boolean isStarted() { return StatusCodes.isRunningCode(id); }
            public boolean isRunning() { return StatusCodes.isShutdownCode(id); }
            public boolean isFinished() { return id == 40001; }
        };
    }

    @Test
    public void reasonsForCodes() {
        assertSame(KnownReasons.COMPLETED, ReasonFactory.getReason(40001));
        assertSame(StopCause.STOP_CALLED, ReasonFactory.getReason(40004));
        PrioritizedItem timeout = ReasonFactory.getReason(40132), unknown = ReasonFactory.getReason(40555);
        assertEquals(40132, timeout.getPriority());
        assertSame(timeout, timeout.getItem());
        assertEquals(40555, unknown.getPriority());
        assertNotEquals(timeout.toString(), unknown.toString());
    }

    @Test
    public void reasonsFromTasks() {
        PrioritizedItem failed = ReasonFactory.getReason(40100);
        PrioritizedItem r = ReasonFactory.createReason(task(40100, failed), "connect");
        assertTrue(r instanceof MessageReason);
        assertEquals(40100, r.getPriority());
        assertSame(failed, ReasonFactory.unwrap(r));
        // no message, or a finished task: the task's own reason when its code matches
        assertSame(failed, ReasonFactory.createReason(task(40100, failed), ""));
        assertSame(KnownReasons.COMPLETED, ReasonFactory.createReason(task(40001, KnownReasons.COMPLETED), "x"));
        r = ReasonFactory.createReason(task(40025, failed), null);
        assertEquals(40025, r.getPriority());
        assertSame(failed, ReasonFactory.unwrap(r));
        assertSame("gone", ReasonFactory.unwrap(ReasonFactory.createReason(task(40099, "gone"), null)));
        try {
            ReasonFactory.createReason(task(10000, null), null);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void stopCausesAndHttpErrors() {
        StopCause c = StopCause.of(null, "boom").withContext("nevermind ", null);
        assertEquals(40004, c.getPriority());
        assertEquals("[..]boom", c.toString());
        assertSame("boom", ReasonFactory.unwrap(StopCause.ofPlain("boom")));
        assertEquals(40004, new HttpStatusError(c).getErrorCode());
        assertEquals(40099, new HttpStatusError(KnownReasons.NONE).getErrorCode());
        assertEquals(40099, new HttpStatusError("x").getErrorCode());
        assertEquals(504, HttpStatusError.statusOf(StopCause.ofPlain(new HttpStatusError(c))));
        assertEquals(0, HttpStatusError.statusOf(c));
    }
}
