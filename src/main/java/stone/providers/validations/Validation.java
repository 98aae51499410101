package stone.providers.validations;

import stone.application.enums.ErrorsEnum;

/**
 * A condition a provider checks before it runs, and the error it reports when it fails.
 */
public interface Validation {
    boolean isValid();

    ErrorsEnum error();
}
