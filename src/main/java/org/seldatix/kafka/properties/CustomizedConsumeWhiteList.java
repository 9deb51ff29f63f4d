/*
 * Pairs a list of topic names with a list of CustomizedConsumeCondition entries, using the same
 * chained setters and content-based equality as that class. Comparing conditions calls each
 * entry's own equals, so both lists must match in order and contents.
 */
package org.seldatix.kafka.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomizedConsumeWhiteList {
	
	private List<String> topics = new ArrayList<String>();
	
	/**
	 * Entries are not checked for duplicates or null; the list keeps whatever a setter supplies.
	 */
	private List<CustomizedConsumeCondition> conditions = new ArrayList<CustomizedConsumeCondition>();
	
	public List<String> getTopics() {
		return topics;
	}
	
	public CustomizedConsumeWhiteList setTopics(List<String> topics) {
		this.topics = topics;
		return this;
	}
	
	public List<CustomizedConsumeCondition> getConditions() {
		return conditions;
	}
	
	public CustomizedConsumeWhiteList setConditions(List<CustomizedConsumeCondition> conditions) {
		this.conditions = conditions;
		return this;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(conditions, topics);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		CustomizedConsumeWhiteList other = (CustomizedConsumeWhiteList) obj;
		
		return Objects.equals(conditions, other.conditions)
				&& Objects.equals(topics, other.topics);
	}
	
	@Override
	public String toString() {
		// Conditions print through their own toString, so each appears as a bracketed entry inside
		// the list.
		return "[topics=" + topics
				+ ", conditions=" + conditions + "]";
	}

}
