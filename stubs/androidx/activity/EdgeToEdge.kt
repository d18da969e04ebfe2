// Stand-in for androidx.activity's enableEdgeToEdge (served only as an AAR): lets the window draw behind the system bars.
package androidx.activity

import android.app.Activity

/**
 * Unlike androidx's, this takes no SystemBarStyle and leaves the bar colors as they are.
 */
fun Activity.enableEdgeToEdge() = window.setDecorFitsSystemWindows(false)
