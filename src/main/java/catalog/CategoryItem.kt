package catalog

/** A landscape category as its actions see it: whether landscapes can be added to it and found again. */
class CategoryItem(var canAdd: Boolean = false, var canFind: Boolean = false)
