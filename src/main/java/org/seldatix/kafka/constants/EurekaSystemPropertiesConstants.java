/*
 * Builds dotted Eureka property keys by nesting prefixes with String.format, giving three
 * alternative keys for an instance role under differently spelled metadata maps.
 */
package org.seldatix.kafka.constants;

public interface EurekaSystemPropertiesConstants {
    String EUREKA_PREFIX = "eureka";
    /**
     * Interface fields are implicitly static and final, so each key is formatted once at class
     * initialization and must follow the prefix it uses.
     */
    String EUREKA_INSTANCE_PREFIX = String.format("%s.instance", EUREKA_PREFIX);
    // eureka.instance.metadata
    String EUREKA_INSTANCE_METADATA_PREFIX = String.format("%s.metadata", EUREKA_INSTANCE_PREFIX);
    String EUREKA_INSTANCE_METADATA_ROLE = String.format("%s.role", EUREKA_INSTANCE_METADATA_PREFIX);
    // eureka.metadataMap
    String EUREKA_METADATAMAP_PREFIX = String.format("%s.metadataMap", EUREKA_PREFIX);
    String EUREKA_METADATAMAP_ROLE = String.format("%s.role", EUREKA_METADATAMAP_PREFIX);
    // eureka.instance.metadata-map
    String EUREKA_INSTANCE_METADATA_MAP_PREFIX = String.format("%s.metadata-map", EUREKA_INSTANCE_PREFIX);
    /**
     * Yields "eureka.instance.metadata-map.role", the hyphenated counterpart of
     * EUREKA_INSTANCE_METADATA_ROLE.
     */
    String EUREKA_INSTANCE_METADATA_MAP_ROLE = String.format("%s.role", EUREKA_INSTANCE_METADATA_MAP_PREFIX);
}
