/*
 * Gson deserializer that turns a flag into an Int, whether the JSON gives a boolean, a number or a
 * string. Arrays and objects give 0.
 */
package com.ralrorix.app.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** القيمة قد تصل كـ 1/0 أو true/false أو "1". نحوّلها دائماً إلى Int. */
class FlagAdapter : JsonDeserializer<Int> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
        val p = if (json.isJsonPrimitive) json.asJsonPrimitive else return 0
        // Strings are parsed as whole numbers, so "1" gives 1, while "yes" or "1.0" give 0.
        return when {
            // true maps to 1 and false maps to 0.
            p.isBoolean -> if (p.asBoolean) 1 else 0
            // A fractional number is truncated, so 1.9 gives 1.
            p.isNumber -> p.asInt
            else -> p.asString.toIntOrNull() ?: 0
        }
    }
}
