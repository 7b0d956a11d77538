/*
 * Builds the player kind strings: two are fixed, and forUrls prefixes the list unchanged, so "a,b"
 * becomes "urls:a,b".
 */
package app.net.session.status;

/**
 * The kinds of media player PlayerFactories hands out: the engine's default player, a direct
 * player, or a player for a comma-separated list of URLs.
 */
public final class PlayerKinds {
    public static String standard() {
        return "default";
    }

    public static String direct() {
        return "direct";
    }

    public static String forUrls(String urlList) {
        return "urls:" + urlList;
    }
}
