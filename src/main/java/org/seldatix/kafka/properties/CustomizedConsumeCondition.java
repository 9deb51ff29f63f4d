/*
 * Holds four string lists (consumer groups, swim lanes, profiles, ips) that are compared and
 * hashed by content, so instances with equal lists in the same order are equal. Setters store the
 * given list itself and return this for chaining, and getters return that same list, so edits made
 * through either side change this object.
 */
package org.seldatix.kafka.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomizedConsumeCondition {
	
	/**
	 * Each list starts empty, so getters return null only after a setter is given null.
	 */
	private List<String> consumerGroups = new ArrayList<String>();
	
	private List<String> swimLanes = new ArrayList<String>();
	
	private List<String> profiles = new ArrayList<String>();
	
	private List<String> ips = new ArrayList<String>();
	
	public List<String> getConsumerGroups() {
		return consumerGroups;
	}
	
	public CustomizedConsumeCondition setConsumerGroups(List<String> consumerGroups) {
		this.consumerGroups = consumerGroups;
		return this;
	}
	
	public List<String> getSwimLanes() {
		return swimLanes;
	}
	
	public CustomizedConsumeCondition setSwimLanes(List<String> swimLanes) {
		this.swimLanes = swimLanes;
		return this;
	}
	
	public List<String> getProfiles() {
		return profiles;
	}
	
	public CustomizedConsumeCondition setProfiles(List<String> profiles) {
		this.profiles = profiles;
		return this;
	}
	
	public List<String> getIps() {
		return ips;
	}
	
	public CustomizedConsumeCondition setIps(List<String> ips) {
		this.ips = ips;
		return this;
	}
	
	/**
	 * Hashes the same four fields that equals compares, so equal objects get equal hashes.
	 * Objects.hash accepts a null list.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(consumerGroups, ips, profiles, swimLanes);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// An exact class match is required, so an instance of a subclass never equals an instance
		// of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		CustomizedConsumeCondition other = (CustomizedConsumeCondition) obj;
		
		return Objects.equals(consumerGroups, other.consumerGroups)
				&& Objects.equals(ips, other.ips)
				&& Objects.equals(profiles, other.profiles)
				&& Objects.equals(swimLanes, other.swimLanes);
	}
	
	@Override
	public String toString() {
		return "[consumerGroups=" + consumerGroups
				+ ", swimLanes=" + swimLanes
				+ ", profiles=" + profiles
				+ ", ips=" + ips + "]";
	}

}
