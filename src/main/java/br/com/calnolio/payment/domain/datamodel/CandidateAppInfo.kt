/*
 * One candidate card application that appSel chooses among by index.
 */
package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.enums.TransTypeEnum

data class CandidateAppInfo(
    val name: String,
    val aid: String,
    val requiredTransType: TransTypeEnum?,
    val appType: String?
)
