package com.ralrorix.app.ui.screens

// Default content type for grid items: none.
val HomeGridItemDefault: (Any?) -> Any? = { null }
