/*
 * Base activity that shows text, or a string resource, as a DialogX PopTip and returns it for
 * chaining.
 */
package com.dortevia.application

import android.app.Activity
import com.kongzue.dialogx.dialogs.PopTip

open class BaseActivity : Activity() {
    fun showToastLong(text: String): PopTip = PopTip.show(text)

    fun showToastLong(resId: Int): PopTip = PopTip.show(getString(resId))
}
