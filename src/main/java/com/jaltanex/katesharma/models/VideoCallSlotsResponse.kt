/*
 * Video call slot reply whose fields start at false, 0, a new SlotsData, and empty text and list.
 */
package com.jaltanex.katesharma.models

class VideoCallSlotsResponse {
    var error: Boolean = false
    var status_code: Int = 0
    var data = SlotsData()
    var message: String = ""
    var error_messages: List<String> = emptyList()

}
