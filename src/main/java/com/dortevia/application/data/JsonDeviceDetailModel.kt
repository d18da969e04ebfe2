package com.dortevia.application.data

/** The device info reply as CommonInsUtil keeps it for the other screens. */
class JsonDeviceDetailModel
