/*
 * Holds the body of a login reply as Gson fills it from JSON, with each property bound to its JSON
 * key by @SerializedName.
 */
package com.jaltanex.katesharma.models

import com.google.gson.annotations.SerializedName
import com.garrebex.models.Coinsxp
import com.garrebex.models.Customer

data class LoginData(
    @SerializedName("coinsxp") var coinsxp: Coinsxp,
    @SerializedName("customer") var customer: Customer,
    @SerializedName("new_user") var newUser: Boolean,
    @SerializedName("re_loggedin") var reLoggedin: Boolean,
    @SerializedName("reward") var reward: Reward,
    @SerializedName("token") var token: String,
    @SerializedName("list") var list: List<ContentDetailsPojo>,
    @SerializedName("paginate_data") var paginateData: PaginateData,
    @SerializedName("paginate") var paginate: PaginateData,
    @SerializedName("server_time") var serverTime: BucketData.ServerTime
)
