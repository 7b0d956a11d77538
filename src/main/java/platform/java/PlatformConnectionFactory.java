/*
 * Abstract ConnectionFactory subtype in the platform package that declares no members.
 */
package platform.java;

import app.net.ConnectionFactory;

public abstract class PlatformConnectionFactory extends ConnectionFactory {
}
