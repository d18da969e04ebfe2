/*
 * Base of device replies: error holds the device's code, and 0 means success.
 */
package com.dortevia.application.data

open class JsonBase {
    var error = 0
}
