/*
 * Firmware list reply; UpgraceControlActivity shows one row per bean and maps the beans that have
 * an image by uVkey.
 */
package com.dortevia.application.data

/** The device's firmware parts; fwVer and releaseTime are set where an image exists for the part. */
class UpgraceModel : JsonBase() {
    var list = ArrayList<UpgraceBean>()

    class UpgraceBean {
        var fwName = ""
        var cVkey = ""
        var uVkey = ""
        var fwVer: String? = null
        var releaseTime: String? = null
    }
}
