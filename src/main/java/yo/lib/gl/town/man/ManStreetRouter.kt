/*
 * Finds a walking route between two town locations over a grid of streets and avenues and fills a
 * list of StreetLocation steps, each with a direction. buildRoute turns gate endpoints into plain
 * street locations, calls buildStreetRoute, then puts the original gates back at the ends.
 * buildStreetRoute grows a tree of StreetPathNode level by level through visitRoad, which
 * alternates between streets and avenues at their intersections and prunes branches more than
 * MAX_DISTANCE_OVERHEAD longer than the best finish found so far. One surviving winner is picked
 * at random and walked back to the root to build the steps.
 */
package yo.lib.gl.town.man

import core.Logger as Log2

import yo.lib.gl.town.car.CarStreet
import yo.lib.gl.town.street.Avenue
import yo.lib.gl.town.street.GateLocation
import yo.lib.gl.town.street.Road
import yo.lib.gl.town.street.Street
import yo.lib.gl.town.street.StreetLife
import yo.lib.gl.town.street.StreetLocation
import yo.lib.gl.town.street.StreetPathNode

class ManStreetRouter(private val map: StreetLife) {
    /**
     * Nodes that reached the finish road, each holding its full accumulated distance.
     */
    private val winnerNodes = ArrayList<StreetPathNode>()
    /**
     * Output list for the current call; buildRoute sets it before buildStreetRoute uses it.
     */
    private lateinit var route:ArrayList<StreetLocation>

//variables used by the algorithm--------------------------
    private lateinit var target: StreetLocation
    /**
     * Shortest distance to the finish found so far; it is reset to Float.MAX_VALUE for each search
     * so the first finish always counts.
     */
    private var bestDistance = 0f
    /**
     * Frontier of the search: children added by visitRoad wait here to be expanded on the next
     * level.
     */
    private val currentLeafNodes = ArrayList<StreetPathNode>()

//--------------------------------------------------------

    private fun buildStreetRoute(startLocation: StreetLocation, finishLocation: StreetLocation) {
        // Same road: no search is needed, and the route is just start then finish, with start's
        // direction pointing toward finish.
        if (startLocation.road === finishLocation.road) {
            route.add(startLocation)
            // directions 1 and 2 run along a street (x), 3 and 4 along an avenue (z)
            if (startLocation.road is Street) {
                if (finishLocation.x > startLocation.x) {
                    startLocation.direction = 2
                } else {
                    startLocation.direction = 1
                }
            }
            if (startLocation.road is Avenue) {
                if (finishLocation.z < startLocation.z) {
                    startLocation.direction = 4
                } else {
                    startLocation.direction = 3
                }
            }
            route.add(finishLocation)
            return
        }
        this.target = finishLocation
        winnerNodes.clear()
        this.bestDistance = Float.MAX_VALUE
        currentLeafNodes.clear()
        // The root has no parent, and its position is the coordinate that runs along its road: x
        // on a street, z on an avenue. If the start road is neither type, nothing is visited,
        // there are no winners, and the route stays empty.
        val root = StreetPathNode(null)
        root.road = startLocation.road
        if (root.road is Street) {
            root.position = startLocation.x
            visitRoad(root)
        } else if (root.road is Avenue) {
            root.position = startLocation.z
            visitRoad(root)
        }
        var loopCount = 100
        while (currentLeafNodes.size != 0) {
            val n = currentLeafNodes.size
            // n is read before the loop, so children added during this pass wait for the next
            // level, which gives a breadth-first order.
            for (i in 0..n-1) {
                visitRoad(currentLeafNodes.removeAt(0))
            }
            // At most 100 levels are expanded, even if the frontier is not empty.
            loopCount--
            if (loopCount == 0) {
                Log2.i("ManStreetRouter.buildStreetRoute(), too many loops")
                break
            }
        }
        if (winnerNodes.size == 0) return
        // Winners accepted against an earlier, worse best are dropped once the final best is known.
        winnerNodes.removeAll { it.distance > bestDistance + ManStreetRouter.MAX_DISTANCE_OVERHEAD }
        // Math.random() is below 1, so the index is always below size; picking at random spreads
        // walkers over the near-best routes.
        val winnerNode = winnerNodes[(Math.random() * winnerNodes.size).toInt()]
        var cNode: StreetPathNode? = winnerNode
        var pNode: StreetPathNode? = null
        var pLocation: StreetLocation? = null
        var loopCount2 = 100
        // Walks from the winner up to the root. cNode is the road walked before pNode, and each
        // location is put at the front, so the route ends up in walking order.
        while (cNode != null) {
            val location = createLocationFromPathNode(cNode)
            if (pNode != null) {
                if (pNode.road is Street && cNode.road is Avenue) {
//compute the direction along the avenue
                    if (cNode.position < (pNode.road as Street).z2) {
                        location.direction = 3
                    } else {
                        location.direction = 4
                    }
                    // The node nearer the winner lies on the finish street. Its location heads toward
                    // the finish's x, measured from the avenue where it is entered.
                    if (pNode.road === finishLocation.road) {
                        checkNotNull(pLocation).direction = if (finishLocation.x > pNode.position) 2 else 1
                    }
                } else if (pNode.road is Avenue) {
                    if (cNode.road is Street) {
                        // cNode.position is the x where the street was entered; going from there
                        // to the avenue's x sets the x direction, for example 10 to 30 gives
                        // direction 2.
                        val avenueX = (pNode.road as Avenue).x1
                        val z2 = (cNode.road as Street).z2
                        if (cNode.position < avenueX) {
                            location.direction = 2
                        } else {
                            location.direction = 1
                        }
                        if (pNode.road === finishLocation.road) {
                            // On the finish avenue the walker enters at the street's z2 and heads
                            // toward the finish's z.
                            checkNotNull(pLocation).direction = if (finishLocation.z > z2) {
                                3
                            } else {
                                4
                            }
                        }
                    }
                }
            }

            route.add(0, location)
            pNode = cNode
            pLocation = location
            cNode = cNode.parent
            loopCount2--
            if (loopCount2 == 0) {
                Log2.i("too many cycles")
                break
            }
        }
        // The front location is the root's road; it is replaced by the real start location, which
        // takes on the root's direction, and the finish is added at the end.
        val s = route.removeAt(0)
        startLocation.direction = s.direction
        route.add(0, startLocation)
        route.add(finishLocation)
    }

    /**
     * Only the road is set; direction is filled in by the caller where it can be worked out.
     */
    private fun createLocationFromPathNode(node: StreetPathNode): StreetLocation {
        val location = StreetLocation()
        location.road = node.road
        return location
    }

    private fun visitRoad(pathNode: StreetPathNode) {
        val road = pathNode.road
        if (road is Street) {
            val street = road
            // The finish is reached: the remaining distance along this street is added, and the
            // node becomes a winner unless it is over budget.
            if (this.target.road != null && this.target.road === street) {
//target is in this street, complete current node
                val cPosition = pathNode.position
                pathNode.distance = pathNode.distance + Math.abs(cPosition - this.target.resolvePosition())
                // A node within MAX_DISTANCE_OVERHEAD of the best distance so far is kept for now;
                // those too far from the final best are dropped before the pick.
                if (pathNode.distance > bestDistance + ManStreetRouter.MAX_DISTANCE_OVERHEAD) return
                winnerNodes.add(pathNode)
                if (pathNode.distance < bestDistance) {
                    bestDistance = pathNode.distance
                }
                return
            }
//append children nodes with roads we have reached
            val cPosition = pathNode.position
            val n = street.intersections.size
            for (i in 0..n-1) {
                val streetIntersection = street.intersections[i]
                val avenue = map.avenues[streetIntersection.avenueIndex]
                // Only ancestors are checked; the current node's road is a street, so it could
                // never match an avenue anyway.
                if (haveRoadUpTree(pathNode.parent, avenue)) continue
                // Distance is how far along the street to where it crosses the avenue: for example
                // x 10 to a crossing at x 30 adds 20. The child's position becomes the z on the
                // avenue.
                val newX = avenue.getXForZ(street.z2)
                val newNode = StreetPathNode(pathNode)
                newNode.road = avenue
                newNode.distance = pathNode.distance + Math.abs(newX - cPosition)
                newNode.position = street.z2
                if (newNode.distance > bestDistance + ManStreetRouter.MAX_DISTANCE_OVERHEAD) continue
                currentLeafNodes.add(newNode)
            }
        } else if (road is Avenue) {
//it is an avenue
            val avenue = road
            // The winner is added after bestDistance may have been lowered, unlike the street
            // branch; both are filtered again in buildStreetRoute.
            if (this.target.road != null && this.target.road === avenue) {
//target is in this avenue, complete current node
                val cPosition = pathNode.position
                pathNode.distance = pathNode.distance + Math.abs(cPosition - this.target.resolvePosition())
                if (pathNode.distance > bestDistance + ManStreetRouter.MAX_DISTANCE_OVERHEAD) return
                if (pathNode.distance < bestDistance) {
                    bestDistance = pathNode.distance
                }
                winnerNodes.add(pathNode)
                return
            }
            val cPosition = pathNode.position
            val n = avenue.intersections.size
            for (i in 0..n-1) {
                val intersection = avenue.intersections[i]
                val street = map.streets[intersection.streetIndex]
                // Streets of type CarStreet are skipped, so walkers never go from an avenue onto
                // one.
                if (street is CarStreet) continue
                if (haveRoadUpTree(pathNode.parent, street)) continue
                val newZ = street.z2
                val newNode = StreetPathNode(pathNode)
                newNode.road = street
                // The child on the street starts at the avenue's x, and the distance is the z
                // covered along the avenue.
                newNode.distance = pathNode.distance + Math.abs(newZ - cPosition)
                newNode.position = avenue.x1
                if (newNode.distance > bestDistance + ManStreetRouter.MAX_DISTANCE_OVERHEAD) continue
                currentLeafNodes.add(newNode)
            }
        }
    }

    @JvmOverloads
    fun buildRoute(start: StreetLocation, finish: StreetLocation, route: ArrayList<StreetLocation>? = null): ArrayList<StreetLocation> {
        // A list passed in is reused and cleared; otherwise a new one is made. The same list is
        // returned.
        val route = route ?: ArrayList<StreetLocation>()
        this.route = route
        route.clear()
        var sLocation = start
        var fLocation = finish
        // A gate start becomes a point on its street at the gate's x with a random z.
        if (start is GateLocation) {
            val location = StreetLocation()
            val street = start.road as Street
            location.road = street
            location.x = start.x
            location.z = street.randomiseZ()
            sLocation = location
        }
        // A gate finish only keeps its x; z stays at the new location's default.
        if (finish is GateLocation) {
            val location = StreetLocation()
            location.road = finish.road as Street
            location.x = finish.x
            fLocation = location
        }
        buildStreetRoute(sLocation, fLocation)
        // The gate endpoints themselves are added around the street route, so it begins and ends
        // at them.
        if (sLocation !== start) {
            route.add(0, start)
        }
        if (fLocation !== finish) {
            route.add(finish)
        }
        return route
    }

    companion object {
        private const val MAX_DISTANCE_OVERHEAD = 15f

        /**
		 * Searches the direct parents of the node and tells if it has road
		 * the main logic here: do not add a street if it is already in tree
		 * otherwise we'd get cycles
		 *
		 * @param node - the current leaf node
		 * @param road - the road we are adding to the tree
		 * @return true if such road is found in the parent nodes
		 */
        private fun haveRoadUpTree(node: StreetPathNode?, road: Road?): Boolean {
            // Walks up through parents, giving up after 100 steps and logging, which then reports
            // the road as absent.
            var cNode = node
            var loopCount = 100
            while (cNode != null) {
                if (cNode.road === road) {
                    return true
                }
                cNode = cNode.parent
                loopCount--
                if (loopCount == 0) {
                    Log2.i("too many cycles")
                    break
                }
            }
            return false
        }
    }
}
