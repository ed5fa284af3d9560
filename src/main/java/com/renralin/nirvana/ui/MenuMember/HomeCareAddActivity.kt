package com.renralin.nirvana.ui.MenuMember

const val IMAGE_URL_KEY = "url"
/**
 * Request codes must stay distinct so each activity result can be told apart.
 */
const val GALLERY_REQUEST_CODE = 7502
const val CAMERA_REQUEST_CODE = 7500
const val REQUEST_PIC_FULLSCREEN = 2800
