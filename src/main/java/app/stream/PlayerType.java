/*
 * Immutable description of one offered player; the package-private constructor means only
 * app.stream code creates one.
 */
package app.stream;

/**
 * A media player the app offers the engine, sent in playertype and chosen with selplayertype.
 */
public final class PlayerType {
    public final String id;
    public final String name;
    public final String version;
    public final String info;
    /**
     * The two flags are package-private, unlike the public strings, so only app.stream code reads
     * them.
     */
    final boolean firstFlag;
    final boolean secondFlag;

    PlayerType(String id, String name, String version, String info, boolean firstFlag, boolean secondFlag) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.info = info;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
