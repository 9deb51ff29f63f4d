/* Stand-in for the zodiac framework's SwimlaneContext: only the members that seldatix-kafka calls. */
package org.zodiac.tracing.swimlane;

import java.util.Optional;

import org.springframework.util.StringUtils;
import org.zodiac.core.application.AppContext;

/**
 * The swimlane of the running service and of the current thread.
 */
public abstract class SwimlaneContext {

	private static final ThreadLocal<String> THREAD_SWIMLANE = new ThreadLocal<>();

	/**
	 * @return the service's own swimlane: the role of its instance
	 */
	public static Optional<String> getSwimlane(AppContext appContext) {
		return Optional.ofNullable(appContext).map(context -> context.getAppInstance().getRole()).filter(StringUtils::hasText);
	}

	/**
	 * @return whether the running service has a swimlane
	 */
	public static boolean isSwimlaneEnabled() {
		return getSwimlane(AppContext.getAppContextInstance()).isPresent();
	}

	public static void inject(String swimlane) {
		THREAD_SWIMLANE.set(swimlane);
	}

	public static Optional<String> getSwimlaneFromThreadContext() {
		return Optional.ofNullable(THREAD_SWIMLANE.get());
	}
}
