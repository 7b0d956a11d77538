package app.player.setup;

import app.net.session.status.StatusCodes;
import app.stream.PlayerOptions;

/**
 * The factories differ only in which StatusCodes set backs the returned PlayerOptions.
 */
public final class PlayerFactories {
    public static PlayerOptions createDefaultPlayer() {
        return new PlayerOptions(StatusCodes.standard());
    }

    public static PlayerOptions createDirectPlayer() {
        return new PlayerOptions(StatusCodes.direct());
    }

    /**
     * urlList is passed to StatusCodes.forUrls as given.
     */
    public static PlayerOptions createPlayerFor(String urlList) {
        return new PlayerOptions(StatusCodes.forUrls(urlList));
    }
}
