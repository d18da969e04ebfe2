/*
 * Holds a row's view and stores itself in that view's tag, where QuickAdapter reads it back to
 * reuse it; lookups by id throw when the id is missing.
 */
package com.dortevia.application.adapter

import android.view.View
import android.widget.TextView

class QuickViewHolder(val itemView: View) {
    init {
        itemView.tag = this
    }

    fun <T : View> getView(id: Int): T = itemView.requireViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setVisible(id: Int, visibility: Int) {
        getView<View>(id).visibility = visibility
    }
}
