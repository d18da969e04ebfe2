/*
 * Loads and edits power-control settings for a UPCS device. initData fetches device info, works
 * out the ARM and EMS firmware versions and whether the model is a 100A unit.
 * getUniversalArmConfig then fills the fields from groups "72" and "73" of the ARM config. The
 * 100A flag and the two versions decide which power rows are shown and which keys saveRequest
 * sends, so saving relies on both loads having finished. saveRequest checks the field errors,
 * rebuilds the "72"/"73" map from the fields and sends it through one of two config endpoints,
 * chosen by a flag on CommonInsUtil.
 */
package com.dortevia.application.ui.setting

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.dortevia.application.BaseActivity
import com.dortevia.application.data.JsonBase
import com.dortevia.application.data.JsonDeviceDetailModel
import com.dortevia.application.data.JsonDeviceInfoModel
import com.dortevia.application.network.FunctionApi
import com.dortevia.application.network.RequestCallBack
import com.dortevia.application.utils.CommonInsUtil
import com.dortevia.application.utils.GsonUtils
import com.dortevia.icannetzero.R
import com.dortevia.icannetzero.databinding.ActivityUpcsPowerControlSystemSettingsBinding
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class UpcsPowerControlSystemSettingsActivity : BaseActivity() {
    /**
     * Raw value last read from key 53 of group "73". Saving changes only bit 0x0002 of it, so its
     * other bits go back to the device as they were read, and 0 is used as the base if the key
     * never arrived.
     */
    private var Int16Seamless = 0
    private var Int16wEnable_ARM = 0
    /**
     * Set from the device model once device info loads. Until then it is false, so the non-100A
     * checks and map are used.
     */
    var isUniversalPCS100A = false
    private var ul1741sbTag = false
    /**
     * ARM software version text such as "3.413". It is empty when the device info has no inverter
     * model.
     */
    private var armVersion = ""
    /**
     * Third "-"-separated part of fVer as a number, e.g. "x-y-7819" gives 7819. It stays 0 if fVer
     * has fewer than three parts.
     */
    private var emsVersion = 0
    lateinit var binding: ActivityUpcsPowerControlSystemSettingsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityUpcsPowerControlSystemSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root by the system bar insets, because edge-to-edge drawing lets content run
        // under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
        binding.submitBtn.setOnClickListener {
            saveRequest()
        }
        binding.panelLimitMode.setOnClickListener {
            startActivity(
                Intent(
                    this@UpcsPowerControlSystemSettingsActivity,
                    UpcsPanelLimitModeActivity::class.java
                )
            )
        }
        // The load runs once at creation, and the reload view repeats it after a failure.
        initData()
        binding.loadingView.loadingReloadView.setOnClickListener {
            binding.loadingView.show(this)
            initData()
        }
    }

    fun initData() {
        binding.loadingView.show(this)
        //get  upcs data
        binding.voltageDropRideThroughTime.setRightValue("4")
        FunctionApi.getDeviceInfo(object : RequestCallBack() {
            override fun onFailure(call: Call, e: IOException) {
                showToastLong(getString(R.string.No_Internet))
            }

            override fun onSuccess(call: Call, response: Response, result: String) {
                // The same response is parsed twice: once as the detail model stored on
                // CommonInsUtil, and once as the info model read below.
                CommonInsUtil.setDeviceDetailModel(
                    GsonUtils.toBean(
                        JsonDeviceDetailModel::class.java,
                        result
                    )
                )
                val jsonDeviceInfoModel =
                    GsonUtils.toBean(JsonDeviceInfoModel::class.java, result)
                if (jsonDeviceInfoModel.error == 0) {
                    var armsoftware: String? = null
                    if (jsonDeviceInfoModel.inverterModel != null) {
                        armsoftware =
                            jsonDeviceInfoModel.inverterModel!!.armSoftWare
                    }
                    // A null inverter model or a null ARM version both become "", which later
                    // fails the five-character length check and so leaves both version tests
                    // false.
                    armVersion = armsoftware ?: ""
                    armsoftware = armVersion
                    if (jsonDeviceInfoModel.fVer.length > 0) {
                        val strings =
                            jsonDeviceInfoModel.fVer.split("-")
                        if (strings.size >= 3) {
                            emsVersion =
                                strings[2].toInt()
                        }
                    }
                    // The version needs at least five characters. The first is the major digit,
                    // and everything from index 2 on is the minor number. For example, "3.400"
                    // gives '3' and 400, which sets the flag, while "3.399" or "2.500" clears it.
                    // Shorter strings leave the flag unchanged.
                    if (5 <= armsoftware.length) {
                        val firstCharacter = armsoftware[0]
                        val number =
                            armsoftware.substring(2, armsoftware.length)
                        if (firstCharacter == '3' && number.toInt() >= 400) {
                            ul1741sbTag = true
                        } else {
                            ul1741sbTag = false
                        }
                    }
                    if (jsonDeviceInfoModel.inverterModel != null) {
                        isUniversalPCS100A =
                            jsonDeviceInfoModel.inverterModel!!.model!!.contains("100A")
                        // Same parse with a threshold of 413. ARM "3.413" with EMS 7819 shows both
                        // utility rows, while "3.413" with EMS 7818 hides them.
                        val isVersion6 =
                            checkArmVersionIsOrderAndEqual3X413(armsoftware)
                        // utility power fields need ARM 3.x >= 413 and EMS >= 7819
                        val bUseSet =
                            isVersion6 && emsVersion >= 7819
                        // For non-100A units the layout's own visibility stays, so the single
                        // grid-power row is the one edited.
                        if (isUniversalPCS100A) {
                            binding.cvGridPower.visibility = View.GONE
                            binding.cvGridInputPower.visibility = View.VISIBLE
                            binding.cvGridOutputPower.visibility = View.VISIBLE
                            binding.cvUtilityOutputPower.visibility =
                                if (bUseSet) View.VISIBLE else View.GONE
                            binding.cvUtilityInputPower.visibility =
                                if (bUseSet) View.VISIBLE else View.GONE
                        }
                    }
                    // The config is only requested after device info succeeds, so the 100A flag
                    // and the versions are set before the fields are filled.
                    getUniversalArmConfig()
                } else {
                    TipDialog.show(
                        FunctionApi.getErrorString(jsonDeviceInfoModel.error),
                        WaitDialog.TYPE.WARNING
                    )
                    // On a server error the loading view is hidden here, since the config request
                    // that would otherwise hide it is not made.
                    binding.loadingView.hide()
                }
            }

        })
    }
    fun getUniversalArmConfig() {
        FunctionApi.getUniversalArmConfig(object : RequestCallBack() {
            override fun onFailure(call: Call, e: IOException?) {
                showToastLong(R.string.No_Internet).iconError()
            }

            override fun onSuccess(call: Call, response: Response, result: String) {
                Log.e("suspend使用", "已经同步请求333好了")
                binding.loadingView.visibility = View.INVISIBLE
                binding.loadingView.hide()
                // When the response wraps the groups in a "Config" object, the inner map is used;
                // otherwise the top level is taken as the group map.
                var configMap: Map<String, Any> = GsonUtils.jsonStringToHashMap(result)
                if (configMap.containsKey("Config")) {
                    configMap = configMap["Config"]!! as Map<String, Any>
                }
                if(configMap.containsKey("72")){
                    val ap_72 = configMap["72"] as Map<String, Any>
                    if (ap_72.containsKey("125")) {
                        // Numbers are read through their string form and Double, so a value such
                        // as 125.0 becomes 125.
                        val on = ap_72["125"].toString().toDouble().toInt()
                        binding.voltageDropRideThroughTime.setRightValue("$on")
                    }
                }

                if (configMap.containsKey("73")) {
                    val ap_73 = configMap["73"] as Map<String, Any>
                    if (ap_73.containsKey("57")) {
                        // Records on CommonInsUtil whether group 73 has key 57.
                        CommonInsUtil.setTheArm73IsContain57Key(true)
                    } else {
                        CommonInsUtil.setTheArm73IsContain57Key(false)
                    }

                    if (ap_73.containsKey("53")) {
                        Int16Seamless = ap_73["53"].toString().toDouble().toInt()
                        // Bit 1 (mask 0x0002) is the seamless switch flag. A raw 6 (binary 110)
                        // gives (6 and 2) shr 1 = 1, so the switch is shown on.
                        val ushortWeIsEnableSeamlessSwitch = (Int16Seamless and 0x0002) shr 1
                        binding.tlSeamless.setClickSwitch(ushortWeIsEnableSeamlessSwitch == 1)
                    }

                    if (ap_73.containsKey("54")) {
                        val in54 = ap_73["54"].toString().toDouble().toInt()
                        // A stored -1 is shown as 0 for the grid power rows.
                        binding.cvGridPower.setRightValue(if (in54 == -1) "0" else in54.toString())
                    }
                    if (ap_73.containsKey("58")) {
                        val int58 = ap_73["58"].toString().toDouble().toInt()
                        binding.cvGridInputPower.setRightValue(if (int58 == -1) "0" else int58.toString())
                    }
                    if (ap_73.containsKey("59")) {
                        val int59 = ap_73["59"].toString().toDouble().toInt()
                        binding.cvGridOutputPower.setRightValue(if (int59 == -1) "0" else int59.toString())
                    }

                    //supply utility power
                    if (ap_73.containsKey("66")) {
                        val int66 = ap_73["66"].toString().toDouble().toInt()
                        // Utility input power falls back to 48000 both when the key is missing and
                        // when it holds -1. Output power below uses 12500 the same way.
                        binding.cvUtilityInputPower.setRightValue(if (int66 == -1) "48000" else int66.toString())
                    } else {
                        binding.cvUtilityInputPower.setRightValue("48000")
                    }
                    if (ap_73.containsKey("65")) {
                        val int65 = ap_73["65"].toString().toDouble().toInt()
                        binding.cvUtilityOutputPower.setRightValue(if (int65 == -1) "12500" else int65.toString())
                    } else {
                        binding.cvUtilityOutputPower.setRightValue("12500")
                    }
                }

            }
        })
    }

    private fun saveRequest() {
        // 100A units check the grid input and output rows, plus only those utility rows that are
        // visible. Other units check only the grid power row.
        if (isUniversalPCS100A) {
            if (binding.cvGridInputPower.error || binding.cvGridOutputPower.error ||
                listOf(binding.cvUtilityInputPower, binding.cvUtilityOutputPower).any { it.visibility == View.VISIBLE && it.error }
            ) {
                showToastLong("Settings must be in the range"); return
            }
        } else {
            if (binding.cvGridPower.error) {
                showToastLong("Max. Grid Power settings must be in the range"); return
            }
        }

        // The -1 sentinel is mapped to the same values the loader shows: 0 for the grid rows,
        // 48000 and 12500 for the utility rows.
        val nPowerGrid = if (binding.cvGridPower.originalDataValue == -1) 0 else binding.cvGridPower.originalDataValue
        val nPowerGridInput =
            if (binding.cvGridInputPower.originalDataValue == -1) 0 else binding.cvGridInputPower.originalDataValue
        val nPowerGridOutput =
            if (binding.cvGridOutputPower.originalDataValue == -1) 0 else binding.cvGridOutputPower.originalDataValue
        val utilityInputPower =
            if (binding.cvUtilityInputPower.originalDataValue == -1) 48000 else binding.cvUtilityInputPower.originalDataValue
        val utilityOutputPower =
            if (binding.cvUtilityOutputPower.originalDataValue == -1) 12500 else binding.cvUtilityOutputPower.originalDataValue
        // Sets or clears only bit 0x0002 of the value read at load. With a raw 4, turning the
        // switch on gives 4 or 2 = 6; with a raw 6, turning it off gives 6 and 0xFFFD = 4.
        val nWeIsEnableSeamlessSwitch =
            if (binding.tlSeamless.switchIsCheck) Int16Seamless or 0x0002 else Int16Seamless and 0xFFFD
        val voltageDropRideThroughTimeValue = binding.voltageDropRideThroughTime.originalDataValue
        val m: Map<String, Any> //上传arm的数据对象
        if (isUniversalPCS100A) {
            // Keys 66 and 65 are added under the same ARM and EMS version test that made the
            // utility rows visible at load.
            m = if (checkArmVersionIsOrderAndEqual3X413(armVersion) && emsVersion >= 7819) {
                mapOf(
                    "73" to mapOf(
                        "58" to nPowerGridInput,
                        "59" to nPowerGridOutput,
                        "53" to nWeIsEnableSeamlessSwitch,
                        "66" to utilityInputPower,
                        "65" to utilityOutputPower,
                    ),
                    "72" to mapOf(
                        "125" to voltageDropRideThroughTimeValue
                    )
                )
            } else {
                mapOf(
                    "73" to mapOf(
                        "58" to nPowerGridInput,
                        "59" to nPowerGridOutput,
                        "53" to nWeIsEnableSeamlessSwitch,
                    ),
                    "72" to mapOf(
                        "125" to voltageDropRideThroughTimeValue
                    )
                )
            }
        } else {
            // Non-100A units send the seamless flag with the single grid power value under key 54,
            // instead of keys 58 and 59.
            m = mapOf(
                "73" to mapOf(
                    "53" to nWeIsEnableSeamlessSwitch,  // 是否启用成功切换   无缝切换功能
                    "54" to nPowerGrid, // 电网功率值（设置）
                ),
                "72" to mapOf(
                    "125" to voltageDropRideThroughTimeValue
                )
            )
        }
        WaitDialog.show("Setting...")
        // In compatible mode the map goes to the combined ARM and device config endpoint, and the
        // return keeps the universal ARM request below from also being sent. Both paths handle the
        // reply the same way.
        if (CommonInsUtil.getBoolIsCompatibleEms_ConfigAndArm()) {
            FunctionApi.setCompatibleArmConfigAndDeviceConfig(m, object : RequestCallBack() {
                override fun onFailure(call: Call, e: IOException?) {
                    // A failure without a message falls back to the generic unknown-error text.
                    val errorMessage =
                        e?.message ?: getString(R.string.unknown_code_error)
                    runOnUiThread {
                        TipDialog.show(
                            errorMessage, WaitDialog.TYPE.ERROR
                        )
                    }
                }

                override fun onSuccess(call: Call, response: Response, result: String) {
                    val jsonBase = GsonUtils.toBean(JsonBase::class.java, result)
                    // An error code of 0 in the reply means the settings were accepted; any other
                    // code is shown as a warning.
                    if (jsonBase.error == 0) {
                        TipDialog.show(
                            getString(R.string.login_success),
                            WaitDialog.TYPE.SUCCESS
                        )
                    } else {
                        TipDialog.show(
                            FunctionApi.getErrorString(jsonBase),
                            WaitDialog.TYPE.WARNING
                        )
                    }
                }
            })
            return
        }
        FunctionApi.setUniversalArmConfig(m, object : RequestCallBack() {
            override fun onFailure(call: Call, e: IOException?) {
                val errorMessage =
                    e?.message ?: getString(R.string.unknown_code_error)
                runOnUiThread {
                    TipDialog.show(
                        errorMessage, WaitDialog.TYPE.ERROR
                    )
                }
            }

            override fun onSuccess(call: Call, response: Response, result: String) {
                val jsonBase = GsonUtils.toBean(JsonBase::class.java, result)
                if (jsonBase.error == 0) {
                    TipDialog.show(
                        getString(R.string.login_success),
                        WaitDialog.TYPE.SUCCESS
                    )
                } else {
                    TipDialog.show(
                        FunctionApi.getErrorString(jsonBase),
                        WaitDialog.TYPE.WARNING
                    )
                }
            }
        })
    }

    /**
     * True only when the first character is '3' and the text from index 2 on is a number of at
     * least 413. For example, "3.413" and "3.500" pass, while "3.412", "4.500" and any string
     * shorter than five characters do not.
     */
    private fun checkArmVersionIsOrderAndEqual3X413(armV: String): Boolean {
        if (5 <= armV.length) {
            val firstCharacter = armV[0]
            val number = armV.substring(2, armV.length)
            return firstCharacter == '3' && number.toInt() >= 413
        } else {
            return false
        }
    }
}
