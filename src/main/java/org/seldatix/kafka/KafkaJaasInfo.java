/*
 * Holds JAAS login settings for Kafka: an on/off switch, a login module class name, a Spring Kafka
 * ControlFlag and a string option map. Setters return this for chaining, and the isControl methods
 * test which flag is set.
 */
package org.seldatix.kafka;

import java.util.HashMap;
import java.util.Map;

import org.springframework.kafka.security.jaas.KafkaJaasLoginModuleInitializer.ControlFlag;

public class KafkaJaasInfo {

	private boolean enabled;
	/**
	 * Defaults to the JDK Kerberos login module class name.
	 */
	private String loginModule = "com.sun.security.auth.module.Krb5LoginModule";

	private ControlFlag controlFlag = ControlFlag.REQUIRED;
	private final Map<String, String> options = new HashMap<>();

	public boolean isEnabled() {
		return enabled;
	}

	public KafkaJaasInfo setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public String getLoginModule() {
		return loginModule;
	}

    public KafkaJaasInfo setLoginModule(String loginModule) {
		this.loginModule = loginModule;
		return this;
	}

	public ControlFlag getControlFlag() {
		return controlFlag;
	}

    public KafkaJaasInfo setControlFlag(ControlFlag controlFlag) {
		this.controlFlag = controlFlag;
		return this;
	}

	/**
	 * Returns the live map, so callers can add options to it directly.
	 */
	public Map<String, String> getOptions() {
		return options;
	}

    /**
     * Merges into the existing map rather than replacing it: null is ignored, and keys already
     * present are overwritten only when the new map repeats them.
     */
    public KafkaJaasInfo setOptions(Map<String, String> options) {
		if (options != null)
			this.options.putAll(options);
		return this;
	}

	/**
	 * 是否是可选控制标记
	 *
	 * @return 是否是可选标记
	 */
	public boolean isControlOptional() {
		// If controlFlag was set to null, this and the three checks below all return false.
		return ControlFlag.OPTIONAL.equals(controlFlag);
	}

	/**
	 * 是否是必需控制标记(默认)
	 *
	 * @return 是否是必需控制标记
	 */
	public boolean isControlRequired() {
		return ControlFlag.REQUIRED.equals(controlFlag);
	}

	/**
	 * 是否是必要控制标记
	 *
	 * @return 是否是必要标记
	 */
	public boolean isControlRequisite() {
		return ControlFlag.REQUISITE.equals(controlFlag);
	}

	/**
	 * 是否是充分控制标记
	 *
	 * @return 是否是充分标记
	 */
	public boolean isControlSufficient() {
		return ControlFlag.SUFFICIENT.equals(controlFlag);
	}
}
