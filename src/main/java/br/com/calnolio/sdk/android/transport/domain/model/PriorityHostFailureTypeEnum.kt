/*
 * Failure kinds for PriorityHostRepository.onFailure; ConnectionManager reports CONNECTION.
 */
package br.com.calnolio.sdk.android.transport.domain.model

enum class PriorityHostFailureTypeEnum {
    CONNECTION,
    COMMUNICATION
}
