/*
 * Unchecked exception that pairs a message with an HTTP-style numeric code.
 */
package com.veldevex.bullhorn.data.net.response

class ServerError(override val message: String, val code: Int) : RuntimeException(message)
