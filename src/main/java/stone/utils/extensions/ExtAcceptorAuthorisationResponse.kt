/*
 * Returns the response's ICC related data, or an empty value when the response or any nested link
 * is null.
 */
package stone.utils.extensions

import stone.application.xml.classes.AcceptorAuthorisationResponse

internal fun AcceptorAuthorisationResponse?.iccRelatedDataOrEmpty() =
    this?.data
        ?.authorisationResponse
        ?.transaction
        ?.transactionDetails
        ?.iccRelatedData
        .orEmpty()
