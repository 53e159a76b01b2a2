package catalog

/** A landscape category as its actions see it: whether landscapes can be added to it and found again. */
class CategoryItem(val canAdd: Boolean, val canFind: Boolean)
