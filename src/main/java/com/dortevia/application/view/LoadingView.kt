/*
 * Overlay that blocks the screen while shown: being clickable, it takes the touches meant for
 * views below it. show posts to the UI thread, so any thread may call it; hide sets visibility
 * directly, so its caller must be on the UI thread.
 */
package com.dortevia.application.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** An overlay that covers the screen while it loads; loadingReloadView loads again. */
class LoadingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val loadingReloadView = TextView(context).apply { text = "Reload"; setPadding(32, 32, 32, 32) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        // Alpha 224 of 255 leaves the screen beneath faintly visible.
        setBackgroundColor(Color.argb(224, 255, 255, 255))
        addView(ProgressBar(context))
        addView(loadingReloadView)
    }

    fun show(activity: Activity) = activity.runOnUiThread { visibility = VISIBLE }

    fun hide() {
        visibility = GONE
    }
}
