/*
 * Backs a ListView with a list of items. getView takes the QuickViewHolder stored in a recycled
 * row's tag, or inflates layoutRes into a new one, then hands it with the item and position to the
 * subclass's convert, which fills the row. Positions double as item ids.
 */
package com.dortevia.application.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** A ListView adapter that inflates layoutRes for each row and lets convert fill it. */
abstract class QuickAdapter<T>(context: Context, private val data: ArrayList<T>, private val layoutRes: Int) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    abstract fun convert(holder: QuickViewHolder?, item: T?, position: Int)

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = convertView?.tag as QuickViewHolder? ?: QuickViewHolder(inflater.inflate(layoutRes, parent, false))
        convert(holder, data[position], position)
        return holder.itemView
    }
}
