/*
 * Robolectric tests of the firmware screen. JUnit builds a new instance per test, so each test
 * starts a device on the sample state and only then builds the activity, whose onCreate requests
 * reach that device. row draws a fresh row view for a position through the list's adapter and
 * collects its four texts plus the upgrade button's visibility.
 */
package com.dortevia.application.ui.setting

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dortevia.application.network.FunctionApi
import com.dortevia.icannetzero.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpgraceControlActivityTest {
    private val activity = startDevice().let { Robolectric.buildActivity(UpgraceControlActivity::class.java).setup().get() }
    private val list get() = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

    // title, current version, image version, release time and the button's visibility of a row
    private fun row(position: Int) = list.adapter.getView(position, null, list).let { row ->
        listOf(R.id.image_title, R.id.tv_cv, R.id.tv_lv, R.id.tv_lt).map { row.requireViewById<TextView>(it).text.toString() } +
            row.requireViewById<View>(R.id.iv_up).visibility
    }

    @Test
    fun listShowsCurrentVersionsAndImages() {
        // Rows combine the list with the status, so both replies must have arrived first.
        waitFor { activity.devstatusmap != null && activity.imageArray.isNotEmpty() }
        assertEquals(listOf("ARM", "3.413", "3.420", "2026-10-01", View.VISIBLE), row(0))
        assertEquals(listOf("EMS", "7819", "--", "--", View.GONE), row(1))
        activity.devstatusmap = null
        // With no status the row draws empty texts and keeps the upgrade button visible.
        assertEquals(listOf("EMS", "", "", "", View.VISIBLE), row(1))
    }

    @Test
    fun upgradeShowsTheNewVersionAndAnUnknownPartWarns() {
        waitFor { activity.devstatusmap != null && list.adapter.count == 2 }
        // Row 0's button upgrades the arm part to its image 3.420; the status reload then shows
        // 3.420 as current.
        list.adapter.getView(0, null, list).requireViewById<View>(R.id.iv_up).performClick()
        waitForToast("Success")
        waitFor { row(0)[1] == "3.420" }
        // A uVkey that is not in the device's firmware list gets error 7, shown through
        // getErrorString.
        activity.upgrace("bms", activity.imageArray["arm"])
        waitForToast(FunctionApi.getErrorString(7))
    }
}
