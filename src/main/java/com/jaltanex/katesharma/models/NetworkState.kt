/*
 * Holds a request's status, response code and message, which init copies into nullable, mutable
 * properties.
 */
package com.jaltanex.katesharma.models

class NetworkState(status: NetworkStatus, responseCode: Int, message: String?) {
    var status: NetworkStatus? = null
    var responseCode: Int? = null
    var message: String? = null

    init {
        this.status = status
        this.responseCode = responseCode
        this.message = message
    }
}
