package br.com.calnolio.selvetix.datacontainer.data.system.config.model

/** The system config stores the environments that its clients read (api's EnvironmentEnum). */
typealias EnvironmentEnum = br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum
