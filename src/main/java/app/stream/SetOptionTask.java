/*
 * When run, stores one option name and value into the stream session's streamParams after logging
 * both under the stream's address.
 */
package app.stream;

public final class SetOptionTask implements Runnable {
    
    final OctoStream stream;
    
    private final String optionName;
    
    private final String optionValue;
    
    @Override
    public final void run() {
        StreamPlayer.logStatus("Setting octolink option " + this.optionName + " to " + this.optionValue, this.stream.address);
        this.stream.session.streamParams.put(this.optionName, this.optionValue);
    }
    
    public SetOptionTask(OctoStream owner, String name, String value) {
        stream = owner;
        optionName = name;
        optionValue = value;
    }

}
