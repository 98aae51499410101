/*
 * Names the environments the SDK can target, each with its own transport keys.
 */
package stone.environment;

public enum Environment {
    PRODUCTION,
    SANDBOX,
    STAGING,
    BRAND_CERTIFICATION,
    INTERNAL_HOMOLOG
}
