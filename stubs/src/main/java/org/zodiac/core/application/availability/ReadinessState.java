/* Stand-in for the zodiac framework's ReadinessState: only the members that seldatix-kafka calls. */
package org.zodiac.core.application.availability;

import org.springframework.boot.availability.AvailabilityState;

public enum ReadinessState implements AvailabilityState {

	ACCEPTING_TRAFFIC,

	REFUSING_TRAFFIC;

	public boolean isAcceptTraffic() {
		return this == ACCEPTING_TRAFFIC;
	}

	public boolean isRefusingTraffic() {
		return this == REFUSING_TRAFFIC;
	}
}
