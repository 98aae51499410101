package stone.application

import android.content.Context
import stone.user.UserModel

/**
 * The SDK's session: the merchants it works for.
 */
class SessionApplication(val context: Context) {

    val userModelList: MutableList<UserModel> = mutableListOf()
}
