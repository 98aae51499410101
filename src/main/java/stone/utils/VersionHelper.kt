package stone.utils

import android.accounts.NetworkErrorException
import java.io.IOException
import stone.repository.remote.version.RemoteVersionRepository
import stone.user.UserModel

class VersionHelper @Throws(NetworkErrorException::class, IOException::class) constructor(
                    private val userModel: UserModel, private val localVersion: String,
                    private val cacheHelper: CacheHelperContract, private val remoteVersionRepository: RemoteVersionRepository) {
    /*
    Day in seconds
     */
    private val DAY_IN_SECONDS = 86400

    /*
    Half a day in seconds
     */
    private val HALF_DAY_IN_SECONDS = 43200

    /*
    Required version
     */
    public lateinit var requiredVersion: String
        private set

    /*
    Recommended version
     */
    public lateinit var recommendedVersion: String
        private set

    /*
    Whether the local sdk version is at least the recommended version

    @return Boolean true if is up to date
     */
    fun isRecommendedVersion(): Boolean {
        return isVersionUpdated(recommendedVersion)
    } 

    /*
    Whether the local sdk version is at least the required version

    @return Boolean true if is up to date
     */
    fun isRequiredVersion(): Boolean {
        return isVersionUpdated(requiredVersion)
    }

    /*
    Check whether the cached versions must be fetched again from PDM
     */
    private fun sessionIsExpired(): Boolean {
        val keyTimeStamp = cacheHelper.readLong(CacheHelper.KEY_TIMESTAMP)
        val currentTimeStamp = System.currentTimeMillis() / 1000

        //Verify if there was a day(or more, the case app didn't update for days) since the last verification on PDM
        //Or If there was a request that fail, then it must try again after half a day
        return when {
            currentTimeStamp > keyTimeStamp + DAY_IN_SECONDS -> true
            !cacheHelper.readBoolean(CacheHelper.KEY_REQUEST_SUCCEEDED) && currentTimeStamp > keyTimeStamp + HALF_DAY_IN_SECONDS -> true
            else -> false
        }
    }

    /*
    Get the versions on PDM
     */
    private fun getVersionsOnPDM(){
        saveRequestTimestamp()
        val response = remoteVersionRepository.checkCurrentVersion(localVersion,"Mobile",userModel.stoneCode,"Mobile")
        requiredVersion = response.requiredVersion
        recommendedVersion = response.recommendedVersion
    }

    /*
    Set the timestamp when a request was done
     */
    private fun saveRequestTimestamp() {
        cacheHelper.save(CacheHelper.KEY_TIMESTAMP, System.currentTimeMillis() / 1000)
    }

    /*
    Compare two versions
    return true if the local version is greater than or equals to compareVersion
     */
    private fun isVersionUpdated(compareVersion: String): Boolean{
        val localVersion = versionParse(localVersion)
        val compareVersionParsed = versionParse(compareVersion)

        if(localVersion.major > compareVersionParsed.major)
            return true
        if(localVersion.major >= compareVersionParsed.major && localVersion.minor > compareVersionParsed.minor)
            return true
        if(localVersion.major >= compareVersionParsed.major && localVersion.minor >= compareVersionParsed.minor && localVersion.patch >= compareVersionParsed.patch)
            return true

        return false
    }

    /*
    Parse the version format major.minor.patch to Version Class
    @param versionToParse String the version in format major.minor.patch
    @return Version
     */
    private fun versionParse(versionToParse: String): Version{
        val version = Version()
        when {
            versionToParse.contains("-") -> {
                val splitedVersion = versionToParse.split("-").first().split(".")
                version.preRelease = versionToParse.split("-").last()
                version.major = splitedVersion[0].toInt()
                version.minor = splitedVersion[1].toInt()
                version.patch = splitedVersion[2].toInt()
            }
            versionToParse.contains(".") -> {
                val splitedVersion = versionToParse.split(".")
                if (splitedVersion.size >= 3){
                    version.major = splitedVersion[0].toInt()
                    version.minor = splitedVersion[1].toInt()
                    version.patch = splitedVersion[2].toInt()
                }
                else if (splitedVersion.size == 2){
                    version.major = splitedVersion[0].toInt()
                    version.minor = splitedVersion[1].toInt()
                }
                else if (splitedVersion.size == 1){
                    version.major = splitedVersion[0].toInt()
                }
            }
            else -> {
                version.major = versionToParse.toIntOrNull() ?: 0
            }
        }
        return version
    }

    /*
    Class to represent a Version
     */
    class Version{
        /*
        Major number of the version
         */
        var major: Int = 0
        /*
        Minor number of the version
         */
        var minor: Int = 0
        /*
        Patch number of the version
         */
        var patch: Int = 0
        /*
        Pre-Release name
         */
        var preRelease: String? = null
    }

    init {
        if(sessionIsExpired()){
            cacheHelper.save(CacheHelper.KEY_REQUEST_SUCCEEDED, false)
            getVersionsOnPDM()
            cacheHelper.save(CacheHelper.KEY_REQUEST_SUCCEEDED, true)
            cacheHelper.save(CacheHelper.KEY_RECOMMENDED_VERSION, recommendedVersion)
            cacheHelper.save(CacheHelper.KEY_REQUIRED_VERSION, requiredVersion)
        }
        else{
            recommendedVersion = cacheHelper.readString(CacheHelper.KEY_RECOMMENDED_VERSION)
            requiredVersion = cacheHelper.readString(CacheHelper.KEY_REQUIRED_VERSION)
        }
    }

    fun getOutdatedErrorMessage(): String =
        "Your SDK version is below the minimum required, update to the newest available.\n" +
                "Your version: $localVersion\n" +
                "Required : $requiredVersion\n" +
                "Recommended : $recommendedVersion"


    fun getOutdatedWarningMessage(): String =
        "Your SDK is outdated, there is a new version available.\n" +
                "Your version: $localVersion\n" +
                "Required : $requiredVersion\n" +
                "Recommended : $recommendedVersion"
}
