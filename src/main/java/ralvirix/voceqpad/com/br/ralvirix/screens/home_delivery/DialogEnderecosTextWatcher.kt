/*
 * Watches an input's text and, after each change, blanks a TextView inside the activity's current
 * dialog. The other two callbacks do nothing.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class DialogEnderecosTextWatcher(private val activity: HomeDeliveryActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Nothing happens when the activity has no dialog or the view is not found.
        activity.dialog?.findViewById<TextView>(activity.textViewErrorId)?.text = ""
    }
}
