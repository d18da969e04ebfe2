/*
 * Finds each view of activity_upcs_power_control_system_settings by id once, when the binding is
 * built, so a missing id or a view of another type throws at inflation rather than at first use.
 * inflate builds the layout without a parent, so the root's layout_width and layout_height are not
 * applied. The root must be a FrameLayout or the cast throws.
 */
package com.dortevia.icannetzero.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.dortevia.application.view.InputCardView
import com.dortevia.application.view.LoadingView
import com.dortevia.application.view.SwitchRowView
import com.dortevia.icannetzero.R

/** View binding of activity_upcs_power_control_system_settings, written by hand. */
class ActivityUpcsPowerControlSystemSettingsBinding private constructor(val root: FrameLayout) {
    val loadingView: LoadingView = root.requireViewById(R.id.loading_view)
    val voltageDropRideThroughTime: InputCardView = root.requireViewById(R.id.voltage_drop_ride_through_time)
    val cvGridPower: InputCardView = root.requireViewById(R.id.cv_grid_power)
    val cvGridInputPower: InputCardView = root.requireViewById(R.id.cv_grid_input_power)
    val cvGridOutputPower: InputCardView = root.requireViewById(R.id.cv_grid_output_power)
    val cvUtilityInputPower: InputCardView = root.requireViewById(R.id.cv_utility_input_power)
    val cvUtilityOutputPower: InputCardView = root.requireViewById(R.id.cv_utility_output_power)
    val tlSeamless: SwitchRowView = root.requireViewById(R.id.tl_seamless)
    /**
     * A plain View because only its clicks are used; the tests click it to open the panel limit
     * screen.
     */
    val panelLimitMode: View = root.requireViewById(R.id.panel_limit_mode)
    val submitBtn: Button = root.requireViewById(R.id.submit_btn)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityUpcsPowerControlSystemSettingsBinding(
            inflater.inflate(R.layout.activity_upcs_power_control_system_settings, null, false) as FrameLayout
        )
    }
}
