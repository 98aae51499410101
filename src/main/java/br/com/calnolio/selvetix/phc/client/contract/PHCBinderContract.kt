package br.com.calnolio.selvetix.phc.client.contract

import br.com.calnolio.selvetix.phc.client.repository.PHCHostRepository

/** What the bound PHC service gives its clients. */
interface PHCBinderContract : PHCHostRepository
