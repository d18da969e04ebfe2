/*
 * Lists the device's firmware parts and upgrades them. onCreate fires two independent requests,
 * one for the firmware list and one for the device status. Their replies land on the main thread
 * in either order; each stores its part and refreshes the list, so rows can first draw without the
 * other. upgrace posts an upgrade for one part and, on success, reloads the status so that part's
 * current version follows.
 */
package com.dortevia.application.ui.setting

import android.os.Bundle
import android.widget.ListView
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.dortevia.application.BaseActivity
import com.dortevia.application.data.JsonBase
import com.dortevia.application.data.UpgraceModel
import com.dortevia.application.network.FunctionApi
import com.dortevia.application.network.RequestCallBack
import com.dortevia.application.utils.GsonUtils
import com.dortevia.icannetzero.R
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class UpgraceControlActivity : BaseActivity() {
    // The device status, read through its cVkey paths by the rows; null until it has loaded.
    var devstatusmap: HashMap<String, Any>? = null
    // uVkey to the bean of each firmware part that has an image.
    val imageArray = HashMap<String, UpgraceModel.UpgraceBean>()
    private val beans = ArrayList<UpgraceModel.UpgraceBean>()
    private lateinit var adapter: UpgraceControlAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = UpgraceControlAdapter(this, beans, R.layout.item_upgrace_control)
        setContentView(ListView(this).also { it.adapter = adapter })
        // Both requests start only after adapter is set, because their replies call
        // notifyDataSetChanged on it.
        getFirmwareList()
        getDeviceStatus()
    }

    private fun getFirmwareList() {
        FunctionApi.getFirmwareList(object : RequestCallBack() {
            override fun onFailure(call: Call, e: IOException) {
                showToastLong(R.string.No_Internet).iconError()
            }

            override fun onSuccess(call: Call, response: Response, result: String) {
                val model = GsonUtils.toBean(UpgraceModel::class.java, result)
                // On a device error the previous list stays and a warning shows the code's text.
                if (model.error != 0) {
                    TipDialog.show(FunctionApi.getErrorString(model), WaitDialog.TYPE.WARNING)
                    return
                }
                // The same list object is refilled, not replaced, because the adapter holds this
                // reference.
                beans.clear()
                beans.addAll(model.list)
                imageArray.clear()
                // Only parts with a non-null fwVer get an entry, and a repeated uVkey keeps the
                // later bean. A part with fwVer "3.420" is found by its uVkey; a part with null
                // fwVer is not.
                model.list.filter { it.fwVer != null }.associateByTo(imageArray) { it.uVkey }
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun getDeviceStatus() {
        FunctionApi.getDeviceStatus(object : RequestCallBack() {
            override fun onFailure(call: Call, e: IOException) {
                showToastLong(R.string.No_Internet).iconError()
            }

            override fun onSuccess(call: Call, response: Response, result: String) {
                devstatusmap = GsonUtils.jsonStringToHashMap(result)
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun upgrace(uVkey: String, image: UpgraceModel.UpgraceBean?) {
        WaitDialog.show("Upgrading...")
        FunctionApi.upgradeFirmware(uVkey, image?.fwVer, object : RequestCallBack() {
            override fun onFailure(call: Call, e: IOException) {
                val errorMessage = e.message ?: getString(R.string.unknown_code_error)
                // onFailure runs on OkHttp's thread, hence the post to the UI thread; a reply
                // outside 2xx arrives here as "HTTP" plus its status code.
                runOnUiThread { TipDialog.show(errorMessage, WaitDialog.TYPE.ERROR) }
            }

            override fun onSuccess(call: Call, response: Response, result: String) {
                val jsonBase = GsonUtils.toBean(JsonBase::class.java, result)
                if (jsonBase.error == 0) {
                    TipDialog.show(getString(R.string.login_success), WaitDialog.TYPE.SUCCESS)
                    // The upgrade reply carries only error, so the status is read again to show
                    // the new current version.
                    getDeviceStatus()
                } else {
                    TipDialog.show(FunctionApi.getErrorString(jsonBase), WaitDialog.TYPE.WARNING)
                }
            }
        })
    }
}
