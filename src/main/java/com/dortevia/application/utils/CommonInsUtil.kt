/*
 * Process-wide store for device facts that one screen sets and others read; until set, the model
 * is null and the key-57 flag is false.
 */
package com.dortevia.application.utils

import com.dortevia.application.data.JsonDeviceDetailModel

object CommonInsUtil {
    private var deviceDetailModel: JsonDeviceDetailModel? = null
    private var arm73IsContain57Key = false

    fun setDeviceDetailModel(model: JsonDeviceDetailModel) {
        deviceDetailModel = model
    }

    fun setTheArm73IsContain57Key(contains: Boolean) {
        arm73IsContain57Key = contains
    }

    /** True when the last ARM config read held key 57 in group 73: the device takes the compatible write. */
    fun getBoolIsCompatibleEms_ConfigAndArm() = arm73IsContain57Key
}
