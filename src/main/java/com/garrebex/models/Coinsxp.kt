/*
 * A Gson-mapped record of coin and xp totals plus comment and gift channel names, each field bound
 * to a snake_case JSON key.
 */
package com.garrebex.models

import com.google.gson.annotations.SerializedName

data class Coinsxp(
    @SerializedName("cb_coins")
    var cbCoins: Int,
    @SerializedName("coins")
    var coins: Int = 0,
    @SerializedName("comment_channel_name")
    var commentChannelName:String,
    @SerializedName("gift_channel_name")
    var giftChannelName:String,
    @SerializedName("xp")
    var xp: Int
    )
