/*
 * Shared Gson helpers: toBean parses into a class, and jsonStringToHashMap parses into a map whose
 * nested objects become HashMaps too.
 */
package com.dortevia.application.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = Gson()

    fun <T> toBean(clazz: Class<T>, json: String): T = gson.fromJson(json, clazz)

    /** Nested objects become HashMaps too; numbers stay as Gson reads them (Double). */
    fun jsonStringToHashMap(json: String): HashMap<String, Any> =
        toHashMap(gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type))

    @Suppress("UNCHECKED_CAST")
    private fun toHashMap(map: Map<*, *>): HashMap<String, Any> =
        map.entries.associateTo(HashMap()) { (k, v) -> k.toString() to (if (v is Map<*, *>) toHashMap(v) else v) } as HashMap<String, Any>
}
