/*
 * Holds one gallery image URL as a mutable, serializable value.
 */
package com.renralin.nirvana.ui.MenuMerge.model

import java.io.Serializable

data class ModelGallery (
    var glUrl: String
): Serializable
