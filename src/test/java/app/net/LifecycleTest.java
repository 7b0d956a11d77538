package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LifecycleTest {
    static final class Count implements RunnableMT {
        int runs;

        public void run() {
            runs++;
        }
    }

    private static ManagedComponent component() {
        return new ManagedComponent(null) {
        };
    }

    @Test
    public void stopReachesChildrenAndCloseHooksWaitForTheHold() {
        ManagedComponent parent = component(), a = component(), b = component();
        assertTrue(parent.addChild(a));
        assertTrue(parent.addChild(b));
        Count hook = new Count();
        parent.addStartRunnable(hook);
        // A released hold is gone, so the same preventor may hold again.
        assertTrue(parent.preventShutdown("hold"));
        parent.allowShutdown("hold");
        assertTrue(parent.preventShutdown("hold"));

        assertTrue(parent.shutdown(40025));
        assertTrue(a.isStopped() && b.isStopped());
        assertEquals(40025, parent.getId());
        assertEquals(0, hook.runs);
        parent.allowShutdown("hold");
        assertEquals(1, hook.runs);
        assertFalse(parent.shutdown(40004));
        assertEquals(1, hook.runs);
    }

    @Test
    public void childEndingFirstIsDroppedButAResourceTakesTheParentDown() {
        ManagedComponent parent = component(), child = component(), resource = component();
        parent.addChild(child);
        assertTrue(child.shutdown(40025));
        assertFalse(parent.isStopped());
        assertEquals(0, StandardShutdown.childQueueOf(parent).size);

        assertTrue(parent.addAndAttach(resource));
        assertTrue(resource.shutdown(40100));
        assertTrue(parent.isStopped());
        assertEquals(40100, parent.getId());
    }

    @Test
    public void multiThreadShutdownRunsDeferredTasksWhenTheLastHoldIsReleased() {
        MultiThreadShutdown m = new MultiThreadShutdown(MonitorPool.of("test")) {
            public void finish() {
            }
        };
        Count task = new Count();
        assertTrue(m.acquireId("a"));
        assertTrue(m.acquireId("b"));
        assertTrue(m.addTask(task));
        assertTrue(m.shutdown(40004));
        assertFalse(m.acquireId("c"));
        m.releaseId("a");
        assertEquals(0, task.runs);
        m.releaseId("b");
        assertEquals(1, task.runs);
        try {
            m.releaseId("b");
            fail("released twice");
        } catch (IllegalStateException expected) {
        }
        assertFalse(m.addTask(task));
        assertEquals(2, task.runs);
    }
}
