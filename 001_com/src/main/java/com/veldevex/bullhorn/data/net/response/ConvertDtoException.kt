/*
 * Unchecked exception that carries only a message and adds nothing else.
 */
package com.veldevex.bullhorn.data.net.response

class ConvertDtoException(message: String) : RuntimeException(message)
