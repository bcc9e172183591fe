/*
 * Backs an AdapterView with a list of CardItem objects and shows each one as a single image
 * inflated from item_card_main. setItems replaces the whole list and notifies observers. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, so findViewById runs only when
 * a row is first inflated.
 */
package com.jalnovo.game

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.jalnovo.game.data.CardItem

class CardsAdapter(private val context: Context) : BaseAdapter() {
    private var itemsList: ArrayList<CardItem> = ArrayList()

    fun setItems(itemsList: ArrayList<CardItem>) {
        // The given list is kept by reference, not copied, so later changes to it appear after the
        // next notify.
        this.itemsList = itemsList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return itemsList.size
    }

    override fun getItem(position: Int): Any {
        return itemsList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, savedView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        if(savedView != null) {
            view = savedView
            holder = savedView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_main, parent, false)
            holder = ViewHolder(view)

            holder.picture = view.findViewById(R.id.picture)

            view.tag = holder
        }

        val item = itemsList[position]
        holder.picture.setImageResource(item.imageRes)

        return view
    }

    class ViewHolder(itemView: View) {
        lateinit var picture: ImageView
    }
}
