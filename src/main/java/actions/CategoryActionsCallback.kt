package actions

/** Receives the clicks of a category's find ("Restore...") and add buttons. */
interface CategoryActionsCallback {
    fun onFind()

    fun onAdd()
}
