package app.player.setup;

import app.net.session.status.PlayerKinds;
import app.stream.PlayerOptions;

/**
 * The factories differ only in which kind from PlayerKinds backs the returned PlayerOptions.
 */
public final class PlayerFactories {
    public static PlayerOptions createDefaultPlayer() {
        return new PlayerOptions(PlayerKinds.standard());
    }

    public static PlayerOptions createDirectPlayer() {
        return new PlayerOptions(PlayerKinds.direct());
    }

    /**
     * urlList is passed to PlayerKinds.forUrls as given.
     */
    public static PlayerOptions createPlayerFor(String urlList) {
        return new PlayerOptions(PlayerKinds.forUrls(urlList));
    }
}
