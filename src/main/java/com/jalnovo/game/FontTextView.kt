/*
 * TextView that always loads its typeface from the marvin-round.otf asset, creating a new Typeface
 * for every instance constructed.
 */
package com.jalnovo.game

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class FontTextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(getContext().assets, "fonts/marvin-round.otf")
    }
}
