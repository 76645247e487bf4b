/*
 * Content-type function that types no item, kept as one shared object.
 */
package com.ralrorix.app.ui.screens

object HomeScreenNoContentType : Function1<Any?, Any?> {
    /**
     * Always returns null whatever item is passed, so no content type is given.
     */
    override fun invoke(item: Any?) = null
}
