/*
 * Gson deserializer that accepts a loosely typed JSON field and turns it into a list of strings.
 * It takes effect only where it is registered for that type.
 */
package com.ralrorix.app.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Accepts a JSON string, JSON array, or null and normalizes it to List<String>. */
class StringListAdapter : JsonDeserializer<List<String>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): List<String> {
        if (json.isJsonNull) return emptyList()
        if (json.isJsonArray) {
            // Items that are not primitives, including nulls and nested values, are dropped, and
            // so are blank strings. Numbers become their text, so [1, "", "a"] gives ["1", "a"].
            return json.asJsonArray
                .mapNotNull { el ->
                    if (el.isJsonPrimitive) el.asString else null
                }
                .filter { it.isNotBlank() }
        }
        if (json.isJsonPrimitive) {
            val s = json.asString.trim()
            // A string literally holding "[]" or "null" counts as empty. Any other string is kept
            // whole as one item and is not split.
            if (s.isBlank() || s == "[]" || s.equals("null", ignoreCase = true)) {
                return emptyList()
            }
            return listOf(s)
        }
        return emptyList()
    }
}
