/* Stand-in for the zodiac framework's AppAvailabilityChangeEvent: only the members that seldatix-kafka calls. */
package org.zodiac.core.event.application;

import org.springframework.boot.availability.AvailabilityState;
import org.springframework.context.ApplicationEvent;
import org.zodiac.core.application.availability.ReadinessState;

/**
 * Published when the availability of the service changes.
 */
public class AppAvailabilityChangeEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	private final AvailabilityState state;

	public AppAvailabilityChangeEvent(Object source, AvailabilityState state) {
		super(source);
		this.state = state;
	}

	public AvailabilityState getState() {
		return state;
	}

	public boolean isReadinessEvent() {
		return state instanceof ReadinessState;
	}
}
