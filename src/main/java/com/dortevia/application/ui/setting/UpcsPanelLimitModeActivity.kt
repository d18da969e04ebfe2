/*
 * Screen that only shows the activity_upcs_panel_limit_mode layout; the settings screen's panel
 * limit mode row opens it.
 */
package com.dortevia.application.ui.setting

import android.os.Bundle
import com.dortevia.application.BaseActivity
import com.dortevia.icannetzero.R

class UpcsPanelLimitModeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcs_panel_limit_mode)
    }
}
