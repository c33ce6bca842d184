/*
 * Writes values with Serializer into one byte buffer, reads them back in order and compares, and
 * checks that an unsupported value raises IOException.
 */
package com.telvovia.commonlib.io

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class SerializerTest {
    private fun roundTrip(vararg values: Any?): List<Any?> {
        val bytes = ByteArrayOutputStream()
        SerializableOutputStream(bytes).use { out -> values.forEach { Serializer.serialize(out, it) } }
        val input = SerializableInputStream(ByteArrayInputStream(bytes.toByteArray()))
        // Reads exactly as many values as were written from one stream, so each deserialize must
        // consume only its own value's bytes.
        return values.map { Serializer.deserialize(input) }
    }

    @Test
    fun valuesOfEachTypeComeBackAsWritten() {
        // The non-ASCII character and Long.MIN_VALUE test multi-byte text and the extreme long.
        val back = roundTrip(null, true, 7.toByte(), -123456, Long.MIN_VALUE, 1.5f, -2.25, "héllo", byteArrayOf(1, 2, 3))
        assertNull(back[0])
        assertEquals(listOf(true, 7.toByte(), -123456, Long.MIN_VALUE, 1.5f, -2.25, "héllo"), back.subList(1, 8))
        // Compared by content, because arrays have identity equality.
        assertArrayEquals(byteArrayOf(1, 2, 3), back[8] as ByteArray)
    }

    @Test(expected = IOException::class)
    fun unsupportedValueIsRefused() {
        roundTrip(Any())
    }
}
