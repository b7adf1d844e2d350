package ralvirix.voceqpad.com.br.ralvirix.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object MaskEditUtil {

    /**
     * Rewrites the field's digits into mask, where each '#' takes one digit and any other
     * character is copied as it is once a digit follows it ("01310100" with "#####-###" becomes
     * "01310-100"). Non-digits typed are dropped, and digits beyond the mask are cut.
     */
    fun mask(editText: EditText?, mask: String): TextWatcher {
        return object : TextWatcher {
            private var atualizando = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (atualizando) return
                val digitos = (s ?: "").filter { it.isDigit() }
                val formatado = StringBuilder()
                var i = 0
                for (c in mask) {
                    if (i >= digitos.length) break
                    if (c == '#') {
                        formatado.append(digitos[i])
                        i++
                    } else formatado.append(c)
                }
                if (formatado.toString() == s.toString()) return
                atualizando = true
                editText?.setText(formatado.toString())
                editText?.setSelection(formatado.length)
                atualizando = false
            }
        }
    }
}
