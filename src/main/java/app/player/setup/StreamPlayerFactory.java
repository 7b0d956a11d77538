/*
 * Static entry points for player setup. createSession forwards its arguments unchanged to the
 * protected ClientSession constructor. setTarget writes the two package-level validation fields on
 * an existing session.
 */
package app.player.setup;

import app.collect.ChainedHashMap;
import app.stream.api.PlayerEngine;
import app.stream.listeners.ConnectHandler;

public final class StreamPlayerFactory {
    public static void setTarget(ClientSession player, String secureId, int securePort) {
        player.validationToken = secureId;
        player.validationMode = securePort;
    }

    public static ClientSession createSession(PlayerEngine engine, Runnable onExit, ChainedHashMap globalAttrs, ConnectHandler connector, boolean useConsole, String stackTracePath, String secureId) {
        return new ClientSession(engine, onExit, globalAttrs, connector, useConsole, stackTracePath, secureId);
    }
}
