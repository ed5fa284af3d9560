package com.renralin.nirvana

/**
 * Top-level and mutable, so any code can change it and readers see the current value.
 */
var REQUEST_PAGE_NOTIFICATION = 6500
