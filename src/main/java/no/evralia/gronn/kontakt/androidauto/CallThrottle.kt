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
        val job = CoroutineScope(Dispatchers.Default).launch {
            println("EXECUTING THROTTLED TASK!")
            block()
        }
        workItem = job

        timer?.cancel()
        // Cancel the task if it is still running once the delay has passed. The timer task holds
        // its own call's job and timer, so a late one cannot cancel those of a newer call.
        Timer().also { callTimer ->
            callTimer.schedule(object : TimerTask() {
                override fun run() {
                    if (job.isActive) {
                        job.cancel()
                    }
                    callTimer.cancel()
                }
            }, delay)
        }.also { timer = it }
        return job
    }
}
