/*
 * Maps an environment to a key prefix once, when an AuthorizerEnvironment is built. Each getter
 * then appends its own key name to that prefix and reads the result from
 * TransportConfigProperties, passing an empty string as the fallback argument.
 */
package stone.environment.factory;

import br.com.calnolio.sdk.android.transport.TransportConfigProperties;
import stone.environment.Environment;

/**
 * The authorizer's addresses for an environment, from the transport properties (or the settings
 * of the same keys).
 */
public class AuthorizeFactory {

    public AuthorizerEnvironment getEnvironment(Environment environment) {
        return new AuthorizerEnvironment(environment);
    }

    public static class AuthorizerEnvironment {
        private final String prefix;

        AuthorizerEnvironment(Environment environment) {
            String id;
            switch (environment) {
                case SANDBOX: id = "sandbox"; break;
                case STAGING: id = "staging"; break;
                case BRAND_CERTIFICATION: id = "certification"; break;
                case INTERNAL_HOMOLOG: id = "internal-homolog"; break;
                // PRODUCTION and any other unlisted constant use the production keys.
                default: id = "production";
            }
            // For example, SANDBOX gives stone.v1.transport.sandbox.cancellation for the
            // cancellation URL.
            prefix = "stone.v1.transport." + id + ".";
        }

        public String getCancellationUrl() {
            return TransportConfigProperties.getProperty(prefix + "cancellation", "");
        }
    }
}
