package ralvirix.voceqpad.com.br.ralvirix.util

/**
 * A row of a list that mixes kinds of rows; type tells the adapter which kind it is.
 */
interface ListItem {
    val type: Int

    companion object {
        const val TYPE_DESC = 0
        const val TYPE_HEADER = 1
        const val TYPE_CHECK = 2
        const val TYPE_ADD_REMOVE = 3
        const val TYPE_OBS = 4
    }
}
