package app.stream;

import app.net.SyncComponent;
import app.core.QosStatistics;
import util.xml.XmlElement;

/**
 * Collects QoS time stamps and update values for a play session and sends
 * them as qosurl, qosimage and qosupdate2 messages once the play session is
 * ready.
 * 
 */
public final class QosReporter implements QosStatistics {

    private final PlaySession messenger;
    private final SyncComponent scheduler;

    private int openCount;
    private final long userRequestTime;
    /**
     * -1 means no URL time yet. It also decides whether setReportingStreamStart still has an
     * effect.
     */
    private long gotUrlTime = -1;
    private boolean qosUrlSent = false;
    /* sent as the sendingqosimage attribute of the qosurl message */
    private Boolean reportStreamStart = null;

    /**
     * When false, the one accepted reportStreamStart call is used up without recording a start
     * time.
     */
    boolean streamStartAllowed;
    /**
     * Time when the stream started. -1 means that the stream start has not
     * been reported yet. Time in millis.
     */
    private long streamStartTime = -1;
    private boolean qosImageSent = false;

    private boolean updatesConfigured;
    private boolean playReady;
    protected boolean dropped;
    protected boolean buffering;
    private long droppedFrames = 0;

    private int updateCount = 0;
    private long lastUpdateTime = 0;

    boolean streamStartReported = false;
    private final Runnable updateTask = new QosReportTask(this);

    /**
     * immediate true skips the rate limit, which onReady and setUpdateFlags rely on to send at once. The
     * checks run in order: play ready, flags configured, at least one value reported.
     */
    private void sendUpdate(boolean immediate) {
        if (!playReady) {
            messenger.log("Could not send qosupdate2 message as the play session is not ready yet. ", 10);
            return;
        }

        if (!updatesConfigured) {
            messenger.log("Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported", 15);
            return;
        }

        if (!buffering && !dropped) {
            messenger.log("Could not send qosupdate2 message as OSA user has specified that no update values are reported. ", 15);
            return;
        }

        /* only send update if we have non-default values to set */
        boolean hasData = (buffering && 0 > 0) || (dropped && droppedFrames > 0);
        // While lastUpdateTime is 0, the first update is sent even with no data.
        if (!hasData && lastUpdateTime != 0) {
            messenger.log("Could not send qosupdate2 message as we have no data to send. ", 15);
            return;
        }

        /*
         * Rate limit: the first five updates at most every 10 seconds, after
         * that at most once a minute.
         */
        long now = messenger.component.now();
        // Example: updateCount 3, last sent at 20000, now 25000 gives a limit of 30000, so the
        // update is retried after 5000 ms. From the sixth update on, the gap is 60000.
        if (lastUpdateTime > 0 && !immediate) {
            long limit = lastUpdateTime + (updateCount < 5 ? 10000 : 60000);
            if (limit > now) {
                long delay = limit - now;
                messenger.log("Will not send qosupdate2 message now as we did it not so long ago. Trying agian in " + delay + " millis", 15);
                scheduler.scheduleAfter(delay, updateTask);
                return;
            }
        }
        // Drops any queued updateTask before sending, so a scheduled retry does not follow this
        // send.
        scheduler.removeTask(updateTask);

        /* send update */
        XmlElement e;
        e = new XmlElement("e");
        e.setAttribute("cmd", "qosupdate2");
        if (buffering) {
            e.setAttribute("bufcount", "" + ((0 > 0) ? "1" : "0"));
            e.setAttribute("bufmillis", "0");
            e.setAttribute("bufeventmillis", "0");
        }
        if (dropped) {
            e.setAttribute("droppedframes", "" + droppedFrames);
            // Reset after each report, so each message carries only the frames dropped since the
            // previous one.
            droppedFrames = 0;
        }
        e.setAttribute("tsnow", "" + System.currentTimeMillis());
        messenger.log("Sending qosupdate2 message: " + e.toSingleLineString(), 15);
        // The rate limit uses syncComponent.now(), while tsnow uses the wall clock.
        lastUpdateTime = now;
        ++updateCount;
        messenger.send(e);
    }

    /**
     * Records the time of the first call and sends the qosurl message.
     */
    protected final void markOpened() {
        // Only the first call records gotUrlTime. Later calls only increase the count.
        ++openCount;
        if (openCount == 1) {
            gotUrlTime = System.currentTimeMillis();
            sendUrlMessage();
        }
    }

    /**
     * Builds the qosplay node for a play message, or returns null if the pull
     * session is not open.
     */
    protected final XmlElement buildPlayNode(PullSession pullSession) {
        XmlElement e = null;
        // Returns null when there is no open pull session. Callers receive null rather than an
        // empty node.
        if (pullSession == null || !pullSession.openSession.isFinished()) {
            messenger.log("Could not append qosplay node to play message as we have no open pull session session yet. ", 10);
        } else {
            e = new XmlElement("qosplay");
            e.setAttribute("timescale", "system");
            e.setAttribute("tsnow", "" + System.currentTimeMillis());
            e.setAttribute("tsopen", "" + pullSession.openSession.startTime);
            e.setAttribute("tsisopen", "" + pullSession.openSession.openedTime);
            e.setAttribute("tsuserrequest", "" + userRequestTime);
        }
        return e;
    }

    private void sendUrlMessage() {
        if (!playReady) {
            messenger.log("Could not send qosurl message as play sesion is not ready yet", 15);
            return;
        }
        if (gotUrlTime == -1) {
            messenger.log("Could not send qosurl message as we have no time stamp to send. ", 15);
            return;
        }
        if (qosUrlSent) {
            messenger.log("Could not send qosurl message as we have already sent it once ", 15);
            return;
        }

        XmlElement e;
        e = new XmlElement("e");
        e.setAttribute("cmd", "qosurl");
        e.setAttribute("tsnow", gotUrlTime + "");
        if (reportStreamStart != null) {
            e.setAttribute("sendingqosimage", reportStreamStart.toString());
        }
        // Marked as sent before send(), so any later call returns at the already-sent check.
        qosUrlSent = true;
        messenger.send(e);
    }

    QosReporter(PlaySession messenger, SyncComponent scheduler) {
        this.messenger = messenger;
        // Fixed at construction and sent as tsuserrequest in every qosplay node.
        this.userRequestTime = System.currentTimeMillis();
        this.scheduler = scheduler;
        openCount = 0;
    }

    private void sendImageMessage() {
        if (!playReady) {
            messenger.log("Could not send qosimage message as play sesion is not ready yet", 15);
            return;
        }
        if (qosImageSent) {
            messenger.log("Could not send qosimage message as we have already sent it once ", 15);
            return;
        }
        if (streamStartTime == -1) {
            messenger.log("Could not send qosimage message as we have no data to send (yet). ", 15);
            return;
        }

        XmlElement e;
        e = new XmlElement("e");
        e.setAttribute("cmd", "qosimage");
        e.setAttribute("tsnow", streamStartTime + "");
        qosImageSent = true;
        messenger.send(e);

    }

    /**
     * Reports that the stream has started. Only the first call has an effect.
     * 
     */
    public final void reportStreamStart() {
        // The flag is set before the allowed check, so a first call that is rejected still blocks
        // every later call.
        if (streamStartReported) {
            messenger.log("API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ", 15);
            return;
        }
        streamStartReported = true;
        if (!streamStartAllowed) {
            messenger.log(
                    "Someone tried to report stream start for the first time for a pid, but we are not able to consume it right now. I.e. the latest gotUrl() call that this QosStatistic object was provided in, was not caused directly by a play request (e.g. an auto-bitrate change) and after that someone tried to set stream start.",
                    10);
            return;
        }

        if (streamStartTime != -1) {
            messenger.log("Someone tried to report stream start more than once! ", 10);
            return;
        }
        // Stored even when the play session is not ready. sendImageMessage sends it later from
        // onReady.
        streamStartTime = System.currentTimeMillis();

        sendImageMessage();
    }

    /**
     * Flushes whatever was held back while not ready. Each sender checks its own conditions, and
     * the update skips the rate limit.
     */
    protected final void onReady() {
        playReady = true;
        /* send pending messages */
        sendUpdate(true);
        sendUrlMessage();
        sendImageMessage();
    }

    /**
     * Specifies which update data is reported. Only the first call has an
     * effect.
     * 
     * @param reportBuffering
     *            whether buffering values are reported.
     * @param reportDroppedFrames
     *            whether the number of dropped frames is reported.
     */
    public final void setUpdateFlags(boolean reportBuffering, boolean reportDroppedFrames) {
        // Only the first call's flags count. Later calls are logged and ignored.
        if (updatesConfigured) {
            messenger.log("Not setting which QoS update data to report, as we have already done that. Arguments where Buffering: "
                    + reportBuffering + ", dropped: " + reportDroppedFrames + ". +Already set where Buffering: " + buffering + ", dropped: " + dropped + ".", 15);
            return;
        }
        updatesConfigured = true;
        dropped = reportDroppedFrames;
        buffering = reportBuffering;
        messenger.log("Setting which QoS update data to report. Buffering: " + buffering + ", dropped: " + dropped, 15);
        sendUpdate(true);
    }

    protected final void setReportingStreamStart(Boolean reportStreamStart) {
        // After markOpened has recorded a time, the flag can no longer change what qosurl carries.
        if (gotUrlTime != -1) {
            messenger.log("setReportingStreamStart(" + reportStreamStart + ") called after setGotUrl(), so it has no effect.", 10);
        } else {
            /* only set this if gotUrl has not been run */
            this.reportStreamStart = reportStreamStart;
        }
    }

    static void runUpdate(QosReporter reporter) {
        reporter.sendUpdate(false);
    }
}
