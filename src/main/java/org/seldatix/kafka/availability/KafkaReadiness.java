/*
 * Readiness settings hold an on/off switch (default on), a topic mode (default all topics) and a
 * topic list that applies in matched mode; the availability listener calls isMatched for each
 * container.
 */
package org.seldatix.kafka.availability;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KafkaReadiness {

    private static final String ALL = "all";
    private static final String MATCHED = "matched";

    private boolean enabled = true;
    private KafkaReadinessMode mode = KafkaReadinessMode.ALL;
    private final List<String> matchedTopics = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public KafkaReadiness setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public KafkaReadinessMode getMode() {
        return mode;
    }

    public KafkaReadiness setMode(KafkaReadinessMode mode) {
        this.mode = mode;
        return this;
    }

    public List<String> getMatchedTopics() {
        return matchedTopics;
    }

    public boolean allOfTopic() {
        return KafkaReadinessMode.ALL == mode;
    }

    public boolean matchedOfTopic() {
        return KafkaReadinessMode.MATCHED == mode;
    }

    /**
     * In ALL mode every topic set matches. In MATCHED mode at least one listed topic must be in
     * the set, e.g. the list [orders] matches {orders, refunds}, and an empty list matches
     * nothing.
     */
    public boolean isMatched(Set<String> topics) {
        return allOfTopic() || matchedOfTopic() && matchedTopics.stream().anyMatch(topics::contains);
    }

    public static String getAll() {
        return KafkaReadinessMode.ALL.getMode();
    }

}
