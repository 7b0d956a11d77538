/*
 * Immutable description of how a connection is made: transport flags, optional proxy address and
 * credentials, a local bind address and, for composite plans, sub-plans. Only the shared direct
 * instance is built here, through the private constructor.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import platform.java.ProxyCredentials;

/**
 * How a connection is to be made.
 */
public final class ConnectionPlan {
	
	public final boolean
		pureTcp,
		http10,
		http11,
		delay,
		proxyTunnel;
	public final ProxyCredentials auth;
	public final IpEndpoint proxyAddress;
	public final TcpAddress localAddress;
	public final boolean httpProxy;
	final ConnectionPlan[] subPlans;
	
	public static final ConnectionPlan direct = new ConnectionPlan();
	
	/*----------------------------------------------------------------------------*/

	@Override
	public final String toString() {
		String result;
		
		if (this == direct) {
			result = "direct";
		} else {
			final CharArrayBuilder text = new CharArrayBuilder();

			// A composite plan prints only its sub-plans in brackets, e.g. two direct sub-plans
			// give [direct,direct].
			if (subPlans != null) {
				for(final ConnectionPlan sub : subPlans) {
					text.pushChar(text.isEmpty() ? '[' : ',').append(sub);
				}
				return text.pushChar((']')).toString();
			}
			
			if (pureTcp) text.appendText("/pureTcp");
			if (http10) text.appendText("/http10");
			if (http11) text.appendText("/http11");
			
			// The delay tag is written when delay is false, unlike the other flags.
			if (!delay) text.appendText("/delay");
			if (auth != null) text.appendText("/auth");
			
			if (proxyTunnel) text.appendText("/proxytunnel:" + proxyAddress);
			if (httpProxy) text.appendText("/httpproxy:" + proxyAddress);
			if (localAddress != null) text.appendText("/local:" + localAddress);

			// Each tag starts with a slash, so substring(1) drops the first one; pureTcp with
			// http11 gives pureTcp/http11. No tags at all gives noconnection.
			result = text.length == 0 ? "noconnection" : text.toString().substring(1);
		}
		
		return result;
	}
	
	/*-------------------------------------------------------------------------*/

	private ConnectionPlan() {
		pureTcp = true;
		// Chained assignment: http10, http11 and delay all become true.
		http10 = 
		http11 = 
		delay = true;
		
		proxyTunnel = 
		httpProxy = false;

		subPlans = null;
		localAddress = null;
		proxyAddress = null;
		auth = null;
	}
}
