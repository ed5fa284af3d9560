/*
 * Read-only holder of code, message and result strings, each set once by the constructor.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelMain {

    val code: String
    val message: String
    val result: String

    constructor(code: String, message: String, result: String) {
        this.code = code
        this.message = message
        this.result = result
    }

}
