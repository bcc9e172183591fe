/*
 * Holds one card's display name plus its drawable and raw sound resource ids.
 */
package com.jalnovo.game.data

import java.io.Serializable

data class CardItem(
    val name: String, val imageRes: Int, val soundRes: Int
) : Serializable
