package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {

    /**
     * Puts the text on the system clipboard as plain text, replacing what was there.
     */
    fun setClipboard(context: Context, texto: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("texto", texto))
    }
}
