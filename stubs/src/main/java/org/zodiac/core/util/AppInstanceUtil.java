/* Stand-in for the zodiac framework's AppInstanceUtil: only the members that seldatix-kafka calls. */
package org.zodiac.core.util;

import java.util.Collections;
import java.util.List;

import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.zodiac.core.application.AppContext;

public abstract class AppInstanceUtil {

	private static final String TEST_ENV_TYPE = "test";

	/**
	 * @return whether the profile {@code test} is active in the service's environment
	 */
	public static boolean isTestEnvType() {
		Environment environment = AppContext.getSpringEnvironment();
		return environment != null && isAnyEnvTypeActiveOf(environment, Collections.singletonList(TEST_ENV_TYPE));
	}

	public static boolean isAnyEnvTypeActiveOf(Environment environment, List<String> envTypes) {
		return environment.acceptsProfiles(Profiles.of(envTypes.toArray(new String[0])));
	}
}
