/*
 * Routes OkHttp requests that carry a service-name header to hosts chosen by the PHC host
 * repository, and checks TLS certificates against the mapped host name instead of the IP written
 * into the URL. Each intercept call resets its per-request state, takes the priority host and
 * rewrites the URL and Host header. On connection, TLS or timeout failures it asks the repository
 * for fallback hosts until one answers or none are left. The first failure kind is kept and sent
 * through updateHosts once a request succeeds or the hosts run out, unless that report is itself a
 * failing report to the communication service. One instance must be both interceptor and hostname
 * verifier, because verify reads the host that intercept sets.
 */
package br.com.calnolio.selvetix.phc.client.utils

import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.selvetix.phc.client.repository.PHCHostRepository

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.apache.http.conn.ssl.StrictHostnameVerifier
import org.slf4j.LoggerFactory

/**
 * Dynamic host-mapping adapter for [OkHttp].
 *
 * It's expected that this instance interacts with the package [br.com.calnolio.selvetix.phc.client.repository].
 *
 *
 */
internal class PHCAdapterOkHttp(
    repository: PHCHostRepository? = null
) : Interceptor, HostnameVerifier {

    companion object {

        /**
         * En entity header that indicates the name of the PHC service.
         */
        const val PHC_DUMMY_HEADER = "PHC-ServiceName"
        /**
         * Overwritten on each rewritten request so the server sees the service's name while the
         * connection goes to the mapped IP.
         */
        private const val HOST_HEADER = "Host"
        private val logger = LoggerFactory.getLogger(PHCAdapterOkHttp::class.java.simpleName)
        private val strictVerifier = StrictHostnameVerifier()

        /**
         * Attach the instance to given [builder]
         */
        fun attach(builder: OkHttpClient.Builder, repositoryPHC: PHCHostRepository) =
            PHCAdapterOkHttp(repositoryPHC).attachTo(builder)
    }

    /**
     * lateinit: intercept throws UninitializedPropertyAccessException if neither the constructor
     * argument nor wiredWith has supplied a repository.
     */
    private lateinit var repositoryPHC: PHCHostRepository
    private var error: RequestReasonEnum? = null
    private var serviceName: String? = null
    private var host: ServiceHost? = null

    init {
        repository?.let { wiredWith(it) }
    }

    /**
     * Attach the instance to given [builder]
     */
    fun attachTo(builder: OkHttpClient.Builder) = builder
        .hostnameVerifier(this)
        .addInterceptor(this)

    /**
     * Attach the instance wired with given [repository]
     */
    fun wiredWith(repository: PHCHostRepository) = repository.also { repositoryPHC = repository }

    /**
     * Verify the session against the current service host name, or against the given hostname when no host is set.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean = when {
        // With a mapped host the hostname argument is ignored because the URL carries an IP. The
        // certificate is checked against the mapped host name instead.
        host != null -> strictVerifier.verify(host?.name, session)
        else -> strictVerifier.verify(hostname, session)
    }

    /**
     * Inject values into each request according to [repositoryPHC].
     */
    @Synchronized
    override fun intercept(chain: Interceptor.Chain): Response {
        logger.trace("intercept(chain = {})", chain)
        serviceName = null
        host = null
        error = null
        // tryPriority strips the service header and may set host; if host stays null the loop
        // below breaks at once and the request goes out unchanged.
        var request = tryPriority(chain, chain.request())
        while(true) {
            // Builds the request for the current host, or breaks when there is none. Example: for
            // a host with ip A, port P and name N, the URL's host becomes A and its port P, and
            // the Host header becomes N.
            request = newRequest(chain, request, host ?: break)
            try {
                chain.proceed(request).also {
                    // A failure was recorded on an earlier attempt and this one got through, so
                    // the repository is told the failure kind.
                    error?.also {
                        if (!isErrorReporting(request)) {
                            logger.debug("trying to updateHosts because there is an error to report")
                            repositoryPHC.updateHosts(it)
                        } else {
                            logger.error("unable to report error because error-to-be-reported was raised while reporting an error")
                        }
                    }
                }.also { response ->
                    logger.trace("intercept = {}", response)
                    // Non-local return out of the inline also, ending the loop with the response.
                    return response
                }
            } catch (exception: IOException) {
                logger.error("chain.proceed(request) threw ", exception)
                // Either picks the next fallback host and lets the loop retry, or rethrows the
                // IOException, which then leaves intercept.
                tryFallback(chain, exception)
            }
        }
        // Reached only after the break, when no host was mapped.
        return chain.proceed(request).also { logger.trace("intercept = {}", it) }
    }

    /**
     * True only for a request to the communication service whose requestReason query parameter is
     * one of the two failure reasons; reporting a failure from such a request could start another
     * report.
     */
    private fun isErrorReporting(request: Request): Boolean =
        request.url().queryParameter("requestReason").let { requestReason ->
            serviceName == "tms-poihostcommunication"
                && (requestReason == RequestReasonEnum.COMMUNICATION_FAILURE.toString() || requestReason == RequestReasonEnum.CONNECTION_FAILURE.toString())
        }

    /**
     * Only the first mapped failure is kept across retries. Any other IOException is rethrown here
     * and ends intercept without a fallback.
     */
    private fun mapError(exception: Exception) {
        when (exception) {
            is ConnectException, is SSLException -> if (error == null) {
                error = RequestReasonEnum.CONNECTION_FAILURE
            }
            is SocketTimeoutException -> if (error == null) {
                error = RequestReasonEnum.COMMUNICATION_FAILURE
            }
            else -> throw exception
        }
    }

    private fun newRequest(
        chain: Interceptor.Chain,
        request: Request,
        host: ServiceHost
    ) = chain.request().url().newBuilder()
        .host(host.ip)
        .port(host.port)
        .build().let { url ->
            request.newBuilder()
                .url(url)
                .header(HOST_HEADER, host.name)
                .build()
        }

    /**
     * The else branch is not reached from intercept, which clears host before calling this.
     */
    private fun tryPriority(chain: Interceptor.Chain, request: Request): Request {
        logger.trace("tryPriority(chain = {}, request = {})", chain, request)
        serviceName = request.header(PHC_DUMMY_HEADER)
        return if (serviceName != null) {
            if (host == null)  {
                logger.debug("serviceName is {}, using priority address", serviceName)
                serviceName?.also {
                    host = repositoryPHC.priorityHost(it)
                }
                val hostName = host?.name
                // If the priority host has no name, the original URL's host name is used, so the
                // Host header and certificate check match it.
                if (hostName.isNullOrEmpty())  {
                    host?.name = chain.request().url().host()
                }
                logger.debug("using priorityHost = {}", host)
            } else {
                logger.info("ServiceHost is not present for {}", serviceName)
            }
            request.newBuilder()
                .removeHeader(PHC_DUMMY_HEADER)
                .build().also {
                    logger.trace("tryPriority = {}", it)
                }
        } else {
            logger.debug("No ServiceName detected for request")
            logger.trace("tryPriority = {}", request)
            request
        }
    }

    private fun tryFallback(chain: Interceptor.Chain, exception: IOException) {
        logger.trace("tryFallback(chain = {}, exception = {})", chain, exception)
        mapError(exception)
        try {
            serviceName?.also {
                logger.debug("serviceName is {}, using fallback address", it)
                host = repositoryPHC.fallbackHost(it)
                // The fallback host's name is always replaced with the original URL's host, so
                // verify checks the certificate against that name.
                host?.name = chain.request().url().host()
                logger.debug("using fallbacHost = {}", host)
            }
        } catch (noMoreHostsException: NoMoreHostsException) {
            error?.also {
                // For the communication service itself there is nowhere left to report, so the
                // failure is only logged.
                if (serviceName != "tms-poihostcommunication") {
                    logger.debug("trying to updateHosts because we run out of {} address", serviceName)
                    repositoryPHC.updateHosts(it)
                } else {
                    logger.error("unable to report error because we just run out of address from {} and there is nowhere to report to", "tms-poihostcommunication")
                }
            }

            // If subsequent fallbacks fail, we throw original exception.
            throw exception
        }
        logger.trace("tryFallback")
    }
}
