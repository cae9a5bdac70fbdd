package no.evralia.gronn.kontakt.androidauto

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Only the latest block runs; each call cancels the previous one and limits the new one to delay
 * milliseconds.
 */
class CallThrottle(private val delay: Long) {
    private var timer: Timer? = null
    private var workItem: Job? = null

    fun isWorking(): Boolean = workItem?.isActive ?: false

    fun throttle(block: suspend () -> Unit): Job {
        // Cancellation is cooperative, so a block that never suspends keeps running.
        workItem?.cancel()
        workItem = CoroutineScope(Dispatchers.Default).launch {
            println("EXECUTING THROTTLED TASK!")
            block()
        }

        timer?.cancel()
        // Cancel the task if it is still running once the delay has passed
        Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    workItem?.also {
                        if (it.isActive) {
                            it.cancel()
                        }
                    }
                    timer?.cancel()
                }
            }, delay)
        }.also { timer = it }
        return workItem!!
    }
}
