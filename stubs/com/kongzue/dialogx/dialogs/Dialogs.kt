// Stand-in for DialogX's PopTip, WaitDialog and TipDialog (served only as AARs that need androidx.core):
// each shows its text as a Toast, posted to the main thread, as DialogX may be called from any thread.
package com.kongzue.dialogx.dialogs

import android.app.ActivityThread
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class PopTip private constructor() {
    /**
     * Sets no icon, unlike DialogX.
     */
    fun iconError() = this

    companion object {
        @JvmStatic
        fun show(text: CharSequence): PopTip {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_LONG).show()
            }
            return PopTip()
        }
    }
}

open class WaitDialog {
    enum class TYPE { SUCCESS, WARNING, ERROR }

    companion object {
        @JvmStatic
        fun show(text: CharSequence) {
            PopTip.show(text)
        }
    }
}

object TipDialog {
    @JvmStatic
    fun show(text: CharSequence, type: WaitDialog.TYPE) {
        PopTip.show(text)
    }
}
