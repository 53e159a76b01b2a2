package yo.lib.gl.town.car

import yo.lib.gl.town.street.Street

/**
 * A street for cars, which men never walk along.
 */
class CarStreet(x1: Float, x2: Float, z1: Float, z2: Float) : Street(x1, x2, z1, z2)
