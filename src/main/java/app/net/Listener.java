/*
 * Callbacks for start, event and status notices, plus log messages that carry a level and a key.
 */
package app.net;

public interface Listener {

	public void onStart();

	public void onEvent(LogSettings info);

	public void onStatus(ConfigEvent status);
	
	public void log(Object source, String message, int level, String key);
}
