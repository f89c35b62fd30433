/*
 * Wraps a login reply: Gson reads its data object into LoginData, beside the error flag, status
 * code and messages.
 */
package com.jaltanex.katesharma.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("data") var data: LoginData,
    @SerializedName("error") var error: Boolean,
    @SerializedName("message") var message: String,
    @SerializedName("status_code") var statusCode: Int,
    @SerializedName("error_messages") var errorMessages: List<String>
)
