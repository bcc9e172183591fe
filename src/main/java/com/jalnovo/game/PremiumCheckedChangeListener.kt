/*
 * Saves a toggle's checked state as the premium flag and refreshes MainActivity's locked
 * categories to match.
 */
package com.jalnovo.game

import android.widget.CompoundButton

internal class PremiumCheckedChangeListener(private val activity: MainActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PreferencesUtils.savePremium(isChecked)
        activity.initPremium()
    }
}
