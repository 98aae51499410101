// Stand-in for the service-binding library (util.service) that the PHC client binds with; not served
// by any registry here.
package util.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.lang.reflect.Field
import util.service.annotation.ServiceConnectionCallback
import util.service.annotation.ServiceConnectionFailureCallback
import util.service.annotation.ServiceInfo

/**
 * Binds the services named by a target's @ServiceInfo fields (each field receives the service's
 * binder) and tells the target through its annotated callbacks.
 */
object ServiceConnector {

    private val connections = mutableMapOf<Any, MutableList<Pair<Context, ServiceConnection>>>()

    private fun Any.fields(): List<Field> =
        generateSequence<Class<*>>(javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }.toList()

    private fun Any.call(annotation: Class<out Annotation>, vararg args: Any) =
        generateSequence<Class<*>>(javaClass) { it.superclass }.flatMap { it.declaredMethods.asSequence() }
            .filter { it.isAnnotationPresent(annotation) }
            .forEach { it.isAccessible = true; it.invoke(this, *args) }

    @JvmStatic
    @Synchronized
    fun bind(target: Any, context: Context) {
        target.fields().filter { it.isAnnotationPresent(ServiceInfo::class.java) }.forEach { field ->
            val action = field.getAnnotation(ServiceInfo::class.java)!!.serviceIntent
            field.isAccessible = true
            val service = context.packageManager.queryIntentServices(Intent(action), 0).firstOrNull()?.serviceInfo
            if (service == null) {
                target.call(ServiceConnectionFailureCallback::class.java, action, IllegalStateException("No service for $action"))
                return@forEach
            }
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                    field.set(target, binder)
                    target.call(ServiceConnectionCallback::class.java, action, true)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    field.set(target, null)
                    target.call(ServiceConnectionCallback::class.java, action, false)
                }
            }
            val intent = Intent(action).setClassName(service.packageName, service.name)
            try {
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    throw IllegalStateException("Cannot bind $action")
                }
                connections.getOrPut(target) { mutableListOf() }.add(context to connection)
            } catch (exception: Exception) {
                target.call(ServiceConnectionFailureCallback::class.java, action, exception)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun unbind(target: Any) {
        connections.remove(target)?.forEach { (context, connection) -> context.unbindService(connection) }
    }
}
