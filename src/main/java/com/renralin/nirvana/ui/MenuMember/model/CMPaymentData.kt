/*
 * Carries code, message and status with two PaymentData objects, one in data and one in
 * data_waiting.
 */
package com.renralin.nirvana.ui.MenuMember.model

data class CMPaymentData(val code: String,
                         val message: String,
                         val status: String,
                         val data: PaymentData,
                         val data_waiting: PaymentData)
