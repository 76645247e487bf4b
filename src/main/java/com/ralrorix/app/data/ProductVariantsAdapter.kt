/*
 * Gson deserializer that builds the ProductVariant list from a JSON array, or from a string
 * holding an array, and returns an empty list for null, blank or any other shape.
 */
package com.ralrorix.app.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

class ProductVariantsAdapter : JsonDeserializer<List<ProductVariant>> {
  override fun deserialize(
    json: JsonElement,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): List<ProductVariant> {
    if (json.isJsonNull) return emptyList()
    val array = when {
      json.isJsonArray -> json.asJsonArray
      json.isJsonPrimitive -> {
        val text = json.asString.trim()
        if (text.isBlank() || text == "[]" || text.equals("null", ignoreCase = true)) return emptyList()
        // Text that fails to parse or isn't an array yields an empty list instead of throwing.
        runCatching { JsonParser.parseString(text).asJsonArray }.getOrNull() ?: return emptyList()
      }
      else -> return emptyList()
    }
    // Non-object elements are dropped; objects use the normal ProductVariant mapping.
    return array.mapNotNull { item ->
      if (item.isJsonObject) context.deserialize<ProductVariant>(item, ProductVariant::class.java) else null
    }
  }
}
