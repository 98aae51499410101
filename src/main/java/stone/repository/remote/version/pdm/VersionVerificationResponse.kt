/*
 * These extensions read the backup and new version strings from pdmData and return an empty string
 * when any link is null.
 */
package stone.repository.remote.version.pdm

internal fun VersionVerificationResponse.getBackupVersion(): String {
    return this.pdmData?.backupVersion?.version ?: ""
}

internal fun VersionVerificationResponse.getNewVersion(): String {
    return this.pdmData?.newVersion?.version ?: ""
}
