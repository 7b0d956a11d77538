/*
 * Removes each id from a dispatcher's prefix set and schedules a CloseIdleTask on the main thread
 * whenever the set is left empty.
 */
package app.net;

public final class ShortSender implements Runnable {
    private final PrefixDispatcher target;
    private final int[] ids;

    public final void run() {
        PrefixDispatcher dispatcher = target;

        for (int i = 0; i < ids.length; i++) {
            int port = ids[i];

            synchronized (dispatcher.lock) {
                // The id is cut to a short first, so 65537 removes key 1.
                dispatcher.prefixes.remove(new Short((short) port));
                if (!dispatcher.prefixes.isEmpty())
                    continue;
            }
            dispatcher.component.scheduleMT(new CloseIdleTask(dispatcher));
        }
    }

    ShortSender(PrefixDispatcher target, int[] ids) {
        this.target = target;
        this.ids = ids;
    }


}
