/*
 * A Gson TypeAdapter that turns Date values into JSON strings and back; a JSON null maps to a null
 * Date in both directions.
 */
package com.fenveria.core

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date

/**
 * Writes dates as ISO 8601 in UTC with milliseconds ("2020-01-31T12:00:00.000Z") and reads any
 * ISO 8601 date-time, with or without a zone offset.
 */
class UtcDateTypeAdapter : TypeAdapter<Date>() {

    override fun write(out: JsonWriter, date: Date?) {
        if (date == null) {
            out.nullValue()
        } else {
            // The true flag adds milliseconds, and the output is always in UTC, so an instant at
            // 13:00 in UTC+01:00 is written as 12:00:00.000Z.
            out.value(ISO8601Utils.format(date, true))
        }
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val value = reader.nextString()
        return try {
            ISO8601Utils.parse(value, ParsePosition(0))
        } catch (e: ParseException) {
            // A malformed string is rethrown as Gson's JsonParseException, with the raw text as
            // its message.
            throw JsonParseException(value, e)
        }
    }
}
