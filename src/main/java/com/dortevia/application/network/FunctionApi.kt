/*
 * Sends every device call as an asynchronous OkHttp request. Without a body the request is a GET;
 * with one, Gson turns the body into JSON and it is POSTed. OkHttp hands the outcome to the given
 * RequestCallBack. device.url is read on each request, so changing it redirects the next call.
 * getErrorString turns device error codes into text.
 */
package com.dortevia.application.network

import com.dortevia.application.data.JsonBase
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The device's HTTP API. Its base address is the system property device.url. */
object FunctionApi {
    private val client = OkHttpClient()

    private fun request(path: String, body: Any?, callBack: RequestCallBack) {
        val builder = Request.Builder().url(System.getProperty("device.url", "http://localhost:8080") + path)
        if (body != null) builder.post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
        client.newCall(builder.build()).enqueue(callBack)
    }

    fun getDeviceInfo(callBack: RequestCallBack) = request("/device/info", null, callBack)

    fun getUniversalArmConfig(callBack: RequestCallBack) = request("/arm/config", null, callBack)

    fun setUniversalArmConfig(map: Map<String, Any>, callBack: RequestCallBack) = request("/arm/config", map, callBack)

    /** Writes the ARM config through the EMS config as well; only devices whose group 73 holds key 57 take it. */
    fun setCompatibleArmConfigAndDeviceConfig(map: Map<String, Any>, callBack: RequestCallBack) =
        request("/arm/config/compatible", map, callBack)

    fun getDeviceStatus(callBack: RequestCallBack) = request("/device/status", null, callBack)

    fun getFirmwareList(callBack: RequestCallBack) = request("/firmware/list", null, callBack)

    fun upgradeFirmware(uVkey: String, fwVer: String?, callBack: RequestCallBack) =
        request("/firmware/upgrade", mapOf("uVkey" to uVkey, "fwVer" to fwVer), callBack)

    fun getErrorString(code: Int) = "Device error $code"

    fun getErrorString(jsonBase: JsonBase) = getErrorString(jsonBase.error)
}
