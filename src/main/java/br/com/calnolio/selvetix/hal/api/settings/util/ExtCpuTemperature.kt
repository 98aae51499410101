/*
 * Finds a thermal zone directory by its type name, reads a temperature value from that zone, and
 * computes CPU load from /proc/stat. getSensorTemperature returns the directory path that
 * getCPUTemperature then reads from. Both run shell commands through Runtime.exec and wait for
 * each one to finish before reading its output. Failures are logged and become a null path or
 * -1.0.
 */
package br.com.calnolio.selvetix.hal.api.settings.util

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.RandomAccessFile
import org.slf4j.LoggerFactory

private const val NON_IDLE_CPU_TIME = 1.0

private const val MAX_TEMPERATURE = 51.0

private const val CPU_AND_SPACE_PREFIX_SIZE = 5

private const val IDLE_CPU_INDEX = 3

private val logger = LoggerFactory.getLogger("CPU-TEMPERATURE")

/**
 * Returns the path of the first listed zone whose type file's first line equals sensor, or null
 * when none match or a command fails. Each earlier process is destroyed before the next one
 * starts, and the finally block destroys the last.
 */
fun getSensorTemperature(sensor: String): String? {
    var proc: Process? = null
    try {
        proc = Runtime.getRuntime().exec("ls sys/class/thermal/")
        proc.waitFor()
        BufferedReader(
            InputStreamReader(proc.inputStream)
        ).readLines().forEach {
            proc?.destroy()
            val typeProc = Runtime.getRuntime().exec("cat sys/class/thermal/$it/type")
            proc = typeProc
            typeProc.waitFor()
            if (BufferedReader(InputStreamReader(typeProc.inputStream)).readLine() == sensor) {
                return "sys/class/thermal/$it"
            }
        }
    } catch (e: Exception) {
        logger.error("Error locating the Sensor - ${e.message}")
        e.printStackTrace()
    } finally {
        proc?.destroy()
    }
    return null
}

fun getCPUTemperature(filepath: String?): Double {
    filepath?.let {
        try {
            val process = Runtime.getRuntime().exec("cat $it/temp")
            try {
                process.waitFor()

                // Empty output falls back to MAX_TEMPERATURE, and any value read is returned as
                // is, without scaling.
                return BufferedReader(
                    InputStreamReader(
                        process.inputStream
                    )
                ).use { r -> r.readLine()?.toDouble() ?: MAX_TEMPERATURE }
            } finally {
                process.destroy()
            }
        } catch (e: Exception) {
            logger.error("Error calculating CPU temperature  - ${e.message}")
            e.printStackTrace()
        }
    }
    return -1.0
}

fun cpuUsageCalculator(): Double {
    return try {
        // The first line of /proc/stat holds the aggregate CPU times; the idle time is its fourth field
        val load = RandomAccessFile("/proc/stat", "r").use { reader ->
            reader.readLine().drop(
                CPU_AND_SPACE_PREFIX_SIZE
            ).split(Regex("\\s+"))
        }
        // The total sums every field after the prefix: fields 100 0 50 850 give a total of 1000
        // and an idle count of 850, so usage is (1 - 0.85) * 100 = 15.0.
        val totalCycle = load.sumOf { it.toLong() }
        val idleCycle = load[IDLE_CPU_INDEX].toDouble()
        (NON_IDLE_CPU_TIME - (idleCycle / totalCycle)) * 100
    } catch (e: Exception) {
        logger.error("Error calculating CPU usage - ${e.message}")
        e.printStackTrace()
        -1.0
    }
}
