package stone.application

import android.content.Context
import stone.user.UserModel
import stone.utils.datacontainermapper.findUserModels

/**
 * The SDK's session: the merchants it works for, as the data container holds them when it opens.
 */
class SessionApplication(val context: Context) {

    val userModelList: List<UserModel> = findUserModels(context)
}
