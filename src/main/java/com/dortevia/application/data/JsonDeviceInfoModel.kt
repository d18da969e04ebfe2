/*
 * Device info reply as Gson fills it; fields missing from the JSON keep these defaults.
 */
package com.dortevia.application.data

class JsonDeviceInfoModel : JsonBase() {
    var fVer = ""
    var inverterModel: InverterModel? = null

    class InverterModel {
        var model: String? = null
        var armSoftWare: String? = null
    }
}
