/*
 * When run, logs the pair with the owner's address, then adds one name and value to the owner
 * session's validation parameters through addValidationParam.
 */
package app.stream;

public final class SetOpenAttributeTask implements Runnable {

	final OctoStream owner;
	private final String attrName;
	private final String attrValue;

	@Override
	public final void run() {
		StreamPlayer.logStatus("Setting open attribute " + this.attrName + " to " + this.attrValue,
				this.owner.address);
		this.owner.session.addValidationParam(this.attrName, this.attrValue);
	}

	public SetOpenAttributeTask(OctoStream owner, String name, String value) {
		this.owner = owner;
		this.attrName = name;
		this.attrValue = value;
	}
}
