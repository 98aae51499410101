package stone.repository.remote.version.pdm

/**
 * The SDK versions server's answer: the oldest version still allowed (backup) and the newest one.
 */
class VersionVerificationResponse(val pdmData: PdmData?) {

    class PdmData(val backupVersion: PdmVersion?, val newVersion: PdmVersion?)

    class PdmVersion(val version: String?)
}
