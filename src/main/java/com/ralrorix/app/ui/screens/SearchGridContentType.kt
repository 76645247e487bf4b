/*
 * Maps a grid index to a content type by looking up that item.
 */
package com.ralrorix.app.ui.screens

internal class SearchGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
