/*
 * Tests ManStreetRouter.buildRoute on a small map whose fixture records each crossing on both
 * roads by list index. A route holds the given start and finish objects at its ends. Between them
 * is one StreetLocation per turn, carrying the road walked from there. buildRoute also sets
 * directions, read here as 1 toward lower x, 2 toward higher x, 3 toward higher z and 4 toward
 * lower z. Cases cover the car street, one-road routes, gates, the shorter of two ways, search
 * past a far crossing and an unreachable finish.
 */
package yo.lib.gl.town.man

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.lib.gl.town.car.CarStreet
import yo.lib.gl.town.street.Avenue
import yo.lib.gl.town.street.AvenueIntersection
import yo.lib.gl.town.street.GateLocation
import yo.lib.gl.town.street.Road
import yo.lib.gl.town.street.Street
import yo.lib.gl.town.street.StreetIntersection
import yo.lib.gl.town.street.StreetLife
import yo.lib.gl.town.street.StreetLocation

@RunWith(RobolectricTestRunner::class)
class ManStreetRouterTest {
    // streets at z 0 and 50 (cars) from x 0 to 100, at z 100 from x 50 to 100; avenues at x 0 and 100 from z 0 to 100
    private val map = StreetLife()
    private val s0 = Street(0f, 100f, -5f, 0f)
    private val cars = CarStreet(0f, 100f, 45f, 50f)
    private val s2 = Street(50f, 100f, 95f, 100f)
    private val a0 = Avenue(0f, 0f, 0f, 100f)
    private val a1 = Avenue(100f, 0f, 100f, 100f)
    /**
     * The router is built before init fills the map, and tests add roads later still, so it must
     * read the map's lists at each call.
     */
    private val router = ManStreetRouter(map)

    init {
        map.streets.addAll(listOf(s0, cars, s2))
        map.avenues.addAll(listOf(a0, a1))
        // s2 reaches only a1
        listOf(0 to 0, 0 to 1, 1 to 0, 1 to 1, 2 to 1).forEach { (street, avenue) ->
            map.streets[street].intersections.add(StreetIntersection(avenue))
            map.avenues[avenue].intersections.add(AvenueIntersection(street))
        }
    }

    private fun at(road: Road, x: Float = 0f, z: Float = 0f) = StreetLocation().also {
        it.road = road
        it.x = x
        it.z = z
    }

    @Test
    fun routesAcrossRoadsAroundTheCarStreet() {
        val start = at(a0, z = 40f)
        val finish = at(a1, z = 60f)
        // Over the car street the walk would be 10 + 100 + 10 = 120, and over s0 it is 40 + 100 +
        // 60 = 200, yet s0 is taken.
        val route = router.buildRoute(start, finish)
        assertSame(start, route[0])
        assertSame(finish, route[3])
        assertEquals(listOf(a0, s0, a1, a1), route.map { it.road })
        // 4 walks a0 down to z 0, 2 walks s0 to x 100, and 3 walks a1 up to z 60; the finish's own
        // direction is not checked.
        assertEquals(listOf(4, 2, 3), route.take(3).map { it.direction })
    }

    @Test
    fun sameRoadHeadsTowardTheFinish() {
        val start = at(s0, x = 50f)
        val finish = at(s0, x = 80f)
        // One road gives just the two given objects; start's direction is still set, and each
        // later call overwrites it.
        assertEquals(listOf(start, finish), router.buildRoute(start, finish))
        assertEquals(2, start.direction)
        router.buildRoute(start, at(s0, x = 10f))
        assertEquals(1, start.direction)
        val onAvenue = at(a0, z = 50f)
        router.buildRoute(onAvenue, at(a0, z = 10f))
        assertEquals(4, onAvenue.direction)
        router.buildRoute(onAvenue, at(a0, z = 90f))
        assertEquals(3, onAvenue.direction)
    }

    @Test
    fun gateStartIsPutBackAtTheFront() {
        val gate = GateLocation().also {
            it.road = s0
            it.x = 90f
        }
        val finish = at(s2, x = 60f)
        val route = router.buildRoute(gate, finish)
        assertEquals(5, route.size)
        assertSame(gate, route[0])
        assertSame(s0, route[1].road)
        assertEquals(90f, route[1].x)
        assertTrue(route[1].z in -5f..0f)
        // 2 walks s0 from x 90 to 100, 3 climbs a1 to z 100, and 1 walks s2 back from x 100 to 60.
        assertEquals(listOf(2, 3, 1), route.subList(1, 4).map { it.direction })
        assertSame(a1, route[2].road)
        assertSame(finish, route[4])
    }

    @Test
    fun neverTakesARouteFarLongerThanTheBest() {
        // a street at z 40 reached from both avenues: 190 long over a0, found first, and 90 over a1
        val s3 = Street(0f, 100f, 35f, 40f)
        map.streets.add(s3)
        listOf(a0, a1).forEachIndexed { i, avenue ->
            s3.intersections.add(StreetIntersection(i))
            avenue.intersections.add(AvenueIntersection(3))
        }
        repeat(20) { assertSame(a1, router.buildRoute(at(s0, x = 50f), at(s3, x = 100f))[1].road) }
    }

    // Adds the roads, links each first road to the second, in this order, and routes from r to the finish.
    private fun routeOverFarCrossing(r: Road, p: Road, t: Road, y: Road, f: Road, n: Road, finish: StreetLocation): List<Road?> {
        // Roads go in before links, since each link stores the other road's index in its list,
        // counted after the fixture's three streets and two avenues.
        for (road in listOf(r, p, t, y, f, n)) if (road is Avenue) map.avenues.add(road) else map.streets.add(road as Street)
        // Each link is recorded on its first road only, unlike the fixture's crossings.
        for ((a, b) in listOf(r to p, p to t, p to y, y to f, y to n, n to t)) {
            if (a is Street) a.intersections.add(StreetIntersection(map.avenues.indexOf(b)))
            else (a as Avenue).intersections.add(AvenueIntersection(map.streets.indexOf(b)))
        }
        return router.buildRoute(at(r), finish).map { it.road }
    }

    @Test
    fun crossingsAfterAFarOneAreStillSearched() {
        // Over p the finish road t is reached first, 210 (street) or 400 (avenue) long. y's first crossing
        // f lies far past that; the next one, n, leads on to t in 30 or 210, over the slanted n or t.
        val (r, t, y) = listOf(0f, 10f, 5f).map { Street(0f, 200f, it - 5f, it) }
        val (p, f, n) = listOf(Avenue(0f, 0f, 0f, 200f), Avenue(1000f, 0f, 1000f, 200f), Avenue(200f, 10f, 20f, 5f))
        // Going on over y and n beats the direct p to t, so y's crossings after f were still
        // searched.
        assertEquals(listOf(r, p, y, n, t, t), routeOverFarCrossing(r, p, t, y, f, n, at(t, x = 200f)))
        // The mirror case: r2, t2 and y2 are avenues and p2, f2 and n2 are streets, with t2
        // slanted instead of n.
        val (r2, t2, y2) = listOf(Avenue(0f, 0f, 0f, 200f), Avenue(200f, 0f, 10f, 200f), Avenue(5f, 0f, 5f, 200f))
        val (p2, f2, n2) = listOf(0f, 1000f, 200f).map { Street(0f, 200f, it - 5f, it) }
        assertEquals(listOf(r2, p2, y2, n2, t2, t2), routeOverFarCrossing(r2, p2, t2, y2, f2, n2, at(t2, z = 200f)))
    }

    @Test
    fun noPathGivesEmptyRoute() {
        val far = Avenue(200f, 0f, 200f, 100f)
        map.avenues.add(far)
        assertTrue(router.buildRoute(at(s0, x = 10f), at(far, z = 50f)).isEmpty())
    }
}
