/* Stand-in for the zodiac framework's AppInstance: only the members that seldatix-kafka calls. */
package org.zodiac.core.application;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The running instance of the service.
 */
public class AppInstance {

	private final String role;

	AppInstance(String role) {
		this.role = role;
	}

	/**
	 * @return the service's own swimlane, or null
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @return this machine's address
	 */
	public String getAppHost() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}
}
