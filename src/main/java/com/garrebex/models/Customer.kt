/*
 * Holds one customer record as Gson reads it from or writes it to JSON, with each Kotlin property
 * bound to its snake_case key by @SerializedName, so renaming a property leaves the JSON key
 * unchanged. The "_id" key lands in id, which is separate from customerId.
 */
package com.garrebex.models

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equality, hashCode and copy cover all 22 properties. Only the three
 * verification and completion flags are Booleans; dates and the block id fields stay plain
 * Strings, so nothing here parses them.
 */
data class Customer(
    @SerializedName("apple_id")
    var appleId: String,
    @SerializedName("artist_id")
    var artistId: String,
    @SerializedName("block_comment_ids")
    var blockCommentIds: String,
    @SerializedName("block_content_ids")
    var blockContentIds: String,
    @SerializedName("customer_id")
    var customerId: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("email_verified")
    var emailVerified: Boolean,
    @SerializedName("facebook_id")
    var facebookId: String,
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("gender")
    var gender: String,
    @SerializedName("google_id")
    var googleId: String,
    @SerializedName("_id")
    var id: String,
    @SerializedName("identity")
    var identity: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("last_visited")
    var lastVisited: String,
    @SerializedName("mobile")
    var mobile: String,
    @SerializedName("mobile_code")
    var mobileCode: String,
    @SerializedName("mobile_verified")
    var mobileVerified: Boolean,
    @SerializedName("profile_completed")
    var profileCompleted: Boolean,
    @SerializedName("picture")
    var picture: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("dob")
    var dob: String
)
