/*
 * Holds the nested readiness settings that decide which Kafka listener containers follow
 * application readiness.
 */
package org.seldatix.kafka.availability;

import org.springframework.boot.context.properties.NestedConfigurationProperty;

public class KafkaAvailability {

    @NestedConfigurationProperty
    private final KafkaReadiness readiness = new KafkaReadiness();

    public KafkaReadiness getReadiness() {
        return readiness;
    }

}
