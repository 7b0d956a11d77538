/*
 * One callback that can be called more than once for the same app, so launch must cope with
 * repeated calls.
 */
package app.stream.listeners;

import app.stream.LaunchTask;

/**
 * Launches the engine when the player system connects, and again when the connection is lost
 * and cannot be made again; it tells the task where the engine takes players.
 */
public interface ConnectHandler {
    void launch(LaunchTask task);
}
