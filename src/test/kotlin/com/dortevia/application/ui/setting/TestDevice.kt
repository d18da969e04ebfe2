/*
 * Test helpers around DeviceStub. Each startDevice repoints device.url, which FunctionApi reads
 * per request, so a later start redirects the app. read fetches a path synchronously, and waitFor
 * polls for up to five seconds before failing with "timed out".
 */
package com.dortevia.application.ui.setting

import android.os.Looper
import devicestub.DeviceStub
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

// Starts the device stand-in on the sample state, edited as a test needs, and points the app at it.
fun startDevice(edit: (String) -> String = { it }): DeviceStub {
    val file = File.createTempFile("device", ".json").apply { deleteOnExit() }
    file.writeText(edit(File("stubs/device.json").readText()))
    return DeviceStub(file).also { System.setProperty("device.url", it.url) }
}

fun DeviceStub.read(path: String) = OkHttpClient().newCall(Request.Builder().url(url + path).build()).execute().body!!.string()

fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        // Idling runs what RequestCallBack and the toast code posted to the main thread; without
        // it such conditions would never change.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }
