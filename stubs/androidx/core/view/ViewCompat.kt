// Stand-in for androidx.core's ViewCompat, OnApplyWindowInsetsListener and WindowInsetsCompat (served only as an AAR):
// the called members, handed on to the platform's WindowInsets.
package androidx.core.view

import android.graphics.Insets
import android.view.View
import android.view.WindowInsets

object ViewCompat {
    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: OnApplyWindowInsetsListener) =
        view.setOnApplyWindowInsetsListener { v, insets -> listener.onApplyWindowInsets(v, WindowInsetsCompat(insets)).windowInsets }
}

fun interface OnApplyWindowInsetsListener {
    fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat
}

class WindowInsetsCompat(val windowInsets: WindowInsets) {
    /**
     * Returns android.graphics.Insets, where androidx returns androidx.core.graphics.Insets.
     */
    fun getInsets(typeMask: Int): Insets = windowInsets.getInsets(typeMask)

    object Type {
        @JvmStatic
        fun systemBars() = WindowInsets.Type.systemBars()
    }
}
