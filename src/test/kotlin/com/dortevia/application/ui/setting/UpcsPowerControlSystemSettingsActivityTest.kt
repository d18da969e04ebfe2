/*
 * Robolectric tests of the power control settings screen against DeviceStub. load starts a device
 * on the sample state, edited if asked, builds the activity and waits until its loading overlay
 * hides. save clicks submit, waits for the given toast and returns the config that GET /arm/config
 * then reports, so assertions compare the exact JSON the device holds. Each load starts a new
 * device and repoints device.url.
 */
package com.dortevia.application.ui.setting

import android.view.View
import com.dortevia.application.network.FunctionApi
import devicestub.DeviceStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpcsPowerControlSystemSettingsActivityTest {
    private lateinit var device: DeviceStub

    private fun start() = Robolectric.buildActivity(UpcsPowerControlSystemSettingsActivity::class.java).setup().get()

    private fun load(edit: (String) -> String = { it }): UpcsPowerControlSystemSettingsActivity {
        device = startDevice(edit)
        return start().also { waitFor { it.binding.loadingView.visibility == View.GONE } }
    }

    private fun save(activity: UpcsPowerControlSystemSettingsActivity, toast: String): String {
        // Resetting first keeps an earlier toast with the same text from ending the wait at once.
        ShadowToast.reset()
        activity.binding.submitBtn.performClick()
        waitForToast(toast)
        return device.read("/arm/config")
    }

    @Test
    fun loadShowsTheCardsOfTheModelAndFillsThem() {
        val b = load().binding
        // The sample's model is UPCS-100A, so the single grid power card hides and the four split
        // cards show.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(b.cvGridPower, b.cvGridInputPower, b.cvGridOutputPower, b.cvUtilityInputPower, b.cvUtilityOutputPower).map { it.visibility })
        // These are the sample config's values; the save test shows where they live: 4 under key
        // 125 of group 72, and 6000, 7000, 12000 and 40000 under keys 58, 59, 65 and 66 of group
        // 73.
        assertEquals(listOf(4, 6000, 7000, 40000, 12000),
            listOf(b.voltageDropRideThroughTime, b.cvGridInputPower, b.cvGridOutputPower, b.cvUtilityInputPower, b.cvUtilityOutputPower).map { it.originalDataValue })
        assertEquals(true, b.tlSeamless.switchIsCheck)
    }

    @Test
    fun utilityCardsNeedModel100AArm3413AndEms7819() {
        // The last edit drops the inverter model: it counts as too old and the config still loads.
        for (edit in listOf<(String) -> String>({ it.replace("3.413", "3.412") }, { it.replace("7819", "7818") },
            { it.replace(Regex("\"inverterModel\".*?\\}"), "\"x\": 0") })) {
            // Each edit breaks one condition at a time: the utility input card hides, while the
            // grid input card still loads its 6000.
            val b = load(edit).binding
            assertEquals(View.GONE, b.cvUtilityInputPower.visibility)
            assertEquals(6000, b.cvGridInputPower.originalDataValue)
        }
        val b = load { it.replace("UPCS-100A", "UPCS-50A") }.binding
        // With UPCS-50A the single grid power card shows instead of the split ones, and it loads
        // 5000.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.cvGridPower, b.cvGridInputPower).map { it.visibility })
        assertEquals(5000, b.cvGridPower.originalDataValue)
    }

    @Test
    fun deviceErrorWarnsAndNoConnectionToastsThenReloadLoads() {
        // The replace hits every "error": 0 in the sample, so the replies carry code 5 and the
        // screen warns with getErrorString's text.
        load { it.replace("\"error\": 0", "\"error\": 5") }
        waitForToast(FunctionApi.getErrorString(5))

        // Starting then stopping a device leaves device.url on a closed port, so the next
        // activity's requests fail.
        startDevice().stop()
        val activity = start()
        waitForToast("No connection to the device")
        // A new device repoints device.url; Reload then reads from it, which the grid input value
        // of 6000 confirms.
        startDevice()
        activity.binding.loadingView.loadingReloadView.performClick()
        waitFor { activity.binding.cvGridInputPower.originalDataValue == 6000 }
    }

    @Test
    fun saveWritesTheModelsKeysAndClearsOnlyTheSeamlessBit() {
        val activity = load()
        activity.binding.cvUtilityInputPower.setRightValue("30000")
        activity.binding.tlSeamless.setClickSwitch(false)
        // Key 66 takes the edited 30000, and key 53 drops from the sample's 262 to 260: turning
        // the switch off clears only its bit of value 2. Every other key keeps its sample value.
        assertEquals("""{"error":0,"Config":{"72":{"125":4},"73":{"53":260,"54":5000,"57":1,"58":6000,"59":7000,"65":12000,"66":30000}}}""",
            save(activity, "Success"))
        // Without key 57 the compatible endpoint answers 404, so only the universal one may be used;
        // before ARM 3.413 keys 65 and 66 are not sent.
        val old = load { it.replace("\"57\": 1, ", "").replace("3.413", "3.412") }
        old.binding.cvUtilityInputPower.setRightValue("30000")
        old.binding.cvGridInputPower.setRightValue("100")
        // Here 58 takes 100 and 53 stays 262 with the switch still on. Key 66 keeps 40000 because
        // the edited utility input is not sent, and key 57 is absent because the edit removed it.
        assertEquals("""{"error":0,"Config":{"72":{"125":4},"73":{"53":262,"54":5000,"58":100,"59":7000,"65":12000,"66":40000}}}""",
            save(old, "Success"))
    }

    @Test
    fun outOfRangePowerBlocksSending() {
        val activity = load()
        activity.binding.cvGridOutputPower.setRightValue("48001")
        // device.read runs before save, so the two sides are the config before and after the
        // click; an out-of-range value sends nothing.
        assertEquals(device.read("/arm/config"), save(activity, "Settings must be in the range"))
        activity.binding.cvGridOutputPower.setRightValue("7000")
        activity.binding.cvUtilityOutputPower.setRightValue("48001")
        assertEquals(device.read("/arm/config"), save(activity, "Settings must be in the range"))
        val other = load { it.replace("UPCS-100A", "UPCS-50A") }
        other.binding.cvGridPower.setRightValue("99999")
        // On a 50A model the single grid power card is checked on its own and has its own message.
        assertEquals(device.read("/arm/config"), save(other, "Max. Grid Power settings must be in the range"))
    }

    @Test
    fun panelLimitModeOpensItsScreen() {
        val activity = load()
        activity.binding.panelLimitMode.performClick()
        // Robolectric records the started intent instead of launching the screen.
        assertEquals(UpcsPanelLimitModeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
