package ralvirix.voceqpad.com.br.ralvirix.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import androidx.annotation.ColorInt

object ProductUtils {

    /**
     * Colours the characters [start, end) of the checkbox label, keeping the spans it already has.
     */
    fun setTextColorCheckBox(checkBox: CheckBox?, start: Int, end: Int, @ColorInt color: Int) {
        if (checkBox == null) return
        val texto = SpannableString(checkBox.text)
        texto.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        checkBox.text = texto
    }
}
