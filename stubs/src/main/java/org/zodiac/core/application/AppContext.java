/* Stand-in for the zodiac framework's AppContext: only the members that seldatix-kafka calls. */
package org.zodiac.core.application;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

/**
 * The service's context, registered as a bean by this stand-in's own auto-configuration. It keeps the
 * {@link Environment}.
 */
public class AppContext implements EnvironmentAware {

	private static volatile AppContext appContextInstance;

	private Environment environment;

	@Override
	public void setEnvironment(Environment environment) {
		this.environment = environment;
		appContextInstance = this;
	}

	public static AppContext getAppContextInstance() {
		return appContextInstance;
	}

	public static Environment getSpringEnvironment() {
		return appContextInstance == null ? null : appContextInstance.environment;
	}

	public static String getAppServiceId() {
		return getSpringEnvironment().getProperty("spring.application.name");
	}

	public AppInstance getAppInstance() {
		return new AppInstance(environment.getProperty("eureka.instance.metadata-map.role"));
	}
}
