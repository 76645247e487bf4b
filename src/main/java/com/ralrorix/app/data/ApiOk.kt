package com.ralrorix.app.data

/**
 * Bare success flag with optional error and message strings.
 */
data class ApiOk(val ok: Boolean = false, val error: String? = null, val message: String? = null)
