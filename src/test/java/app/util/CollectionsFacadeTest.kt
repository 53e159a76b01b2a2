/*
 * Checks that the CollectionsKt, MapsKt, SetsKt and ArraysKt facades give the standard library's
 * results. The two joinToString asserts fix the mask bits: 1 separator, 2 prefix, 4 postfix, 8
 * limit, 16 truncated, 32 transform; a set bit ignores the argument passed.
 */
package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CollectionsFacadeTest {
    @Test
    fun facadeGivesTheStdlibResults() {
        val list = CollectionsKt.mutableListOf(3, 1, 2, 1)
        assertEquals(listOf(1, 1, 2, 3), CollectionsKt.sortedWith(list, naturalOrder()))
        assertEquals(3, CollectionsKt.lastIndexOf(list, 1))
        assertEquals(true, CollectionsKt.removeIfMatch(list) { it == 1 })
        assertEquals(listOf(3, 2), list)
        assertEquals(mapOf("a" to 1), MapsKt.mapOf("a" to 1))
        assertEquals(setOf(1, 2, 3), SetsKt.union(setOf(1, 2), listOf(2, 3)))
        assertEquals(2, ArraysKt.lastIndex(arrayOf("x", "y", "z")))
        // Mask 12 defaults the start and end index, so the 0, 0 passed are ignored and the whole
        // source lands from index 1.
        assertArrayEquals(arrayOf<Any?>(null, "a", "b"), ArraysKt.copyInto(arrayOfNulls(3), arrayOf("a", "b"), 1, 0, 0, 4 or 8, null))
    }

    @Test
    fun joinToStringTakesLimitAndTruncationThroughTheMask() {
        val items = listOf("a", "b", "c")
        assertEquals("<a-b-~>", CollectionsKt.joinToString(items, "-", "<", ">", 2, "~", null, 0, null))
        // every argument but the limit taken by default
        assertEquals("a, b, ...", CollectionsKt.joinToString(items, null, null, null, 2, null, null, 1 or 2 or 4 or 16 or 32, null))
        // Mask 62 keeps only "/" as given, so the 0 limit is ignored.
        assertEquals("1/2", ArraysKt.joinToString(intArrayOf(1, 2), "/", null, null, 0, null, null, 2 or 4 or 8 or 16 or 32, null))
    }
}
