// Stand-in for the service-binding library (util.service) that the PHC client binds with; not served
// by any registry here.
package util.service.annotation

/** The field receives the bound service whose intent action this names. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceInfo(val serviceIntent: String)

/** Called with (serviceIntent: String, connected: Boolean) when the connection changes. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceConnectionCallback

/** Called with (serviceIntent: String, exception: Exception) when binding fails. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceConnectionFailureCallback
