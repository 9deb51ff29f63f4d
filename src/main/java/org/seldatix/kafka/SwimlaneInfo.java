/*
 * Holds swimlane settings: an enabled switch that is on by default, a list of
 * CustomizedConsumeWhiteList entries, and two millisecond timeouts that both default to 10000.
 * Setters return this for chaining, and equals, hashCode and toString all cover the same four
 * fields.
 */
package org.seldatix.kafka;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.seldatix.kafka.properties.CustomizedConsumeWhiteList;

public class SwimlaneInfo {
	/**
	 * 是否启用泳道
	 */
	private boolean enabled = true;
	
	/**
	 * Starts as an empty list; the getter hands out this same list and the setter stores the given
	 * reference, so changes made through either side show up here.
	 */
	private List<CustomizedConsumeWhiteList> customizedConsumeWhiteLists = new ArrayList<CustomizedConsumeWhiteList>();
	/**
	 * describeConsumerGroups的timeout,单位毫秒, 默认为10000ms
	 */
	private int describeConsumerGroupsMillis = 10000;
	
	/**
	 * Also defaults to 10000 ms, but is stored as a long while the describe timeout is an int.
	 */
	private long detectTimeoutMillis = 10000;

	public boolean isEnabled() {
		return enabled;
	}

	public SwimlaneInfo setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public List<CustomizedConsumeWhiteList> getCustomizedConsumeWhiteLists() {
		return customizedConsumeWhiteLists;
	}

	public SwimlaneInfo setCustomizedConsumeWhiteLists(List<CustomizedConsumeWhiteList> customizedConsumeWhiteLists) {
		this.customizedConsumeWhiteLists = customizedConsumeWhiteLists;
		return this;
	}

	public int getDescribeConsumerGroupsMillis() {
		return describeConsumerGroupsMillis;
	}

	public SwimlaneInfo setDescribeConsumerGroupsMillis(int describeConsumerGroupsMillis) {
		this.describeConsumerGroupsMillis = describeConsumerGroupsMillis;
		return this;
	}

	public long getDetectTimeoutMillis() {
		return detectTimeoutMillis;
	}

	public SwimlaneInfo setDetectTimeoutMillis(long detectTimeoutMillis) {
		this.detectTimeoutMillis = detectTimeoutMillis;
		return this;
	}

	@Override
	public int hashCode() {
		return Objects.hash(customizedConsumeWhiteLists, describeConsumerGroupsMillis, detectTimeoutMillis, enabled);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain SwimlaneInfo
		// even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		SwimlaneInfo other = (SwimlaneInfo) obj;
		// Objects.equals lets a list set to null compare equal only to another null list.
		return Objects.equals(customizedConsumeWhiteLists, other.customizedConsumeWhiteLists)
				&& describeConsumerGroupsMillis == other.describeConsumerGroupsMillis
				&& detectTimeoutMillis == other.detectTimeoutMillis && enabled == other.enabled;
	}

	@Override
	public String toString() {
		return "[enabled=" + enabled + ", customizedConsumeWhiteLists=" + customizedConsumeWhiteLists
				+ ", describeConsumerGroupsMillis=" + describeConsumerGroupsMillis + ", detectTimeoutMillis="
				+ detectTimeoutMillis + "]";
	}

}
