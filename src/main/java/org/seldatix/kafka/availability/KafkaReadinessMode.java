/*
 * Topic selection modes for readiness, each carrying its lowercase configuration string.
 */
package org.seldatix.kafka.availability;

public enum KafkaReadinessMode {

    ALL("all"),
    MATCHED("matched");

    private String mode;

    KafkaReadinessMode(String mode) {
        this.mode = mode;
    }

    public final String getMode() {
        return mode;
    }

}
