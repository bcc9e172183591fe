/*
 * Compound view that inflates category_button into itself and shows one image for each of three
 * states. Every constructor inflates the layout and forwards clicks on categoryBtn to the
 * registered callback, if there is one. initButton stores the images and applies the starting
 * state. setState then swaps the image and the top margin: NORMAL clears the margin, CLOSED adds
 * premium_category_top_margin, and SELECTED leaves the margin as it was.
 */
package com.jalnovo.game

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.category_button.view.*

class CategoryImageButton : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_button, this)

        categoryBtn.setOnClickListener({
            callback?.onSelect()
        })
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_button, this)

        categoryBtn.setOnClickListener({
            callback?.onSelect()
        })
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_button, this)

        categoryBtn.setOnClickListener({
            callback?.onSelect()
        })
    }

    // Null until setCallback runs, so clicks before then do nothing.
    private var callback: CategoryImageButton.OnCategoryClicked? = null
    private var currentState: STATE = STATE.NORMAL
    private var imageRes: Int = 0
    private var imageSelectedRes: Int = 0
    // Optional: when it is null, CLOSED keeps whatever image was last shown and only moves the
    // button down.
    private var imageClosedRes: Int? = null

    fun initButton(imageRes: Int, imageSelectedRes: Int, imageClosedRes: Int? = null, state: STATE = STATE.NORMAL) {
        this.imageRes = imageRes
        this.imageSelectedRes = imageSelectedRes
        this.imageClosedRes = imageClosedRes

        setState(state)
    }

    fun setCallback(callback: OnCategoryClicked) {
        this.callback = callback
    }

    fun setState(state: STATE) {
        this.currentState = state

        if(currentState == STATE.NORMAL) {
            categoryBtn.setImageResource(imageRes)
            addTopMargin(false)
        } else if(currentState == STATE.SELECTED) {
            categoryBtn.setImageResource(imageSelectedRes)
        } else if(currentState == STATE.CLOSED) {
            if(imageClosedRes != null) {
                categoryBtn.setImageResource(imageClosedRes!!)
            }
            addTopMargin(true)
        }
    }

    fun getState(): STATE {
        return currentState
    }

    private fun addTopMargin(add: Boolean) {
        // The cast needs layout params of type MarginLayoutParams, so initButton and setState with
        // NORMAL or CLOSED must run after the parent has given the view such params. The left,
        // right and bottom margins are always reset to 0.
        val params = layoutParams as MarginLayoutParams
        params.setMargins(0, if(add) resources.getDimensionPixelSize(R.dimen.premium_category_top_margin) else 0, 0, 0)
        requestLayout()
    }
    interface OnCategoryClicked {
        fun onSelect()
    }

    enum class STATE {
        NORMAL,
        SELECTED,
        CLOSED
    }
}
