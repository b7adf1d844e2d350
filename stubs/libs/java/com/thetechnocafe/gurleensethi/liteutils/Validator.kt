/*
 * Stand-in for LiteUtilities (com.thetechnocafe.gurleensethi.liteutils), which no repository here
 * serves. It holds only the EditText validator members that the address screens call: a validator
 * built with EditText.validator(), the nonEmpty rule, an error callback and validate().
 */
package com.thetechnocafe.gurleensethi.liteutils

import android.widget.EditText

enum class ValidationError {
    NON_EMPTY
}

class Validator(private val editText: EditText) {

    private var exigeTexto = false
    private var errorCallback: ((ValidationError) -> Unit)? = null

    /**
     * The text must not be empty when validate runs.
     */
    fun nonEmpty(): Validator {
        exigeTexto = true
        return this
    }

    fun addErrorCallback(callback: (ValidationError) -> Unit): Validator {
        errorCallback = callback
        return this
    }

    /**
     * Checks the current text against the rules added; on the first rule broken the error callback
     * receives it and false is returned.
     */
    fun validate(): Boolean {
        if (exigeTexto && editText.text.isNullOrEmpty()) {
            errorCallback?.invoke(ValidationError.NON_EMPTY)
            return false
        }
        return true
    }
}

fun EditText.validator(): Validator = Validator(this)
