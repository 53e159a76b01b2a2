// Stands in for a landscape of the scene (its textures and display tree): a container that knows its id.
package yo.lib.gl.stage.landscape

import rs.lib.mp.pixi.Container

class Landscape(val id: String) : Container()
