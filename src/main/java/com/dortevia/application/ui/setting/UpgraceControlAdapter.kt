/*
 * Binds each firmware row of the upgrade list. It shows the item's name and reads its current
 * value from the activity's device status map by following the "|"-separated path in cVkey. When
 * the activity's image map has an entry for uVkey, it shows that image's version and release time,
 * with an upgrade button that passes both to the activity's upgrace. While devstatusmap is null,
 * only the name is set.
 */
package com.dortevia.application.ui.setting

import android.view.View
import android.widget.ImageView
import com.dortevia.application.adapter.QuickAdapter
import com.dortevia.application.adapter.QuickViewHolder
import com.dortevia.application.data.UpgraceModel
import com.dortevia.icannetzero.R
import java.io.IOException

class UpgraceControlAdapter(activity: UpgraceControlActivity, data: ArrayList<UpgraceModel.UpgraceBean>, layoutRes: Int) : QuickAdapter<UpgraceModel.UpgraceBean>(activity, data, layoutRes) {
    private val upgraceActivity = activity
    override fun convert(holder: QuickViewHolder?, item: UpgraceModel.UpgraceBean?, position: Int) {
        holder?.setText(R.id.image_title,item?.fwName)
        if (upgraceActivity.devstatusmap != null){
            // For example, cVkey "a|b|c" reads devstatusmap["a"]["b"]["c"]. A missing step swaps
            // in an empty map, so the final lookup gives "" instead of failing.
            var arr = item!!.cVkey.split("|")
                var map:HashMap<String,Any> = upgraceActivity.devstatusmap!!
            var status = "--"
            var i=0
            // walk the "|"-separated key path; the last key holds the value
            arr.forEach{ t ->
                i++
                if (i == arr.size){
                    try {
                        status = map[t]?.toString() ?: ""
                    } catch (e: IOException) {
                        status = ""
                    }
                }else{
                    if (map[t] != null){
                        map = map[t] as HashMap<String, Any>
                    }else{
                        map = hashMapOf()
                    }
                }
            }
            holder?.setText(R.id.tv_cv,status)

            // Without an image entry for uVkey, the version and time show "--" and the upgrade
            // button is hidden.
            if (upgraceActivity.imageArray.containsKey(item.uVkey)){
                var image = upgraceActivity.imageArray[item.uVkey]
                holder?.setText(R.id.tv_lv,image?.fwVer)
                holder?.setText(R.id.tv_lt,image?.releaseTime)
                holder!!.getView<ImageView>(R.id.iv_up).setOnClickListener{
                    upgraceActivity.upgrace(item.uVkey,image)
                }
                holder?.setVisible(R.id.iv_up,View.VISIBLE)
            }else{
                holder?.setText(R.id.tv_lv,"--")
                holder?.setText(R.id.tv_lt,"--")
                holder?.setVisible(R.id.iv_up,View.GONE)
            }
        }
    }

}
