/*
 * Manages a 4 by 4 grid of 512-unit floor tiles: setup builds each missing tile from a generated
 * circuit-board texture with roads read from XML, places chips from XML and adds a fixed number of
 * baddies. Road points become Leaf nodes in the shared roadTree, keyed by world coordinate so
 * points shared by several roads merge into one node, while each Floor also keeps its own map of
 * the leaves it drew. Lookup methods divide a world position by the tile size to get grid indices,
 * then clamp or pad them to pick tiles for drawing or the nearest road leaf. Chips and baddies go
 * into Controller.objects, and the duringSetup flag that setup raises decides whether they are
 * initialised when created.
 */
package org.ralmefen.goodneighbour

import scala.collection.mutable.ArrayBuffer
import scala.collection.mutable.Map
import scala.xml._
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap.Format
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import org.ralmefen.goodneighbour.shape.Basic
import org.ralmefen.goodneighbour.RoadTree.Leaf

object Tile {

  val MAX_BADDIES = 2
  /**
   * Counts down in setup, so baddies are only created until MAX_BADDIES have been made in total,
   * even if setup runs again.
   */
  private var DEBUG_MAX_BADDIES = MAX_BADDIES
  
  val CHIP_HEIGHT = 9
  
  /**
   * Read by getChips and setup: while true, new chips and baddies are created without calling init
   * and reset.
   */
  var duringSetup = false

  val width = 512
  val depth = 512
  val maxTilesWidth = 4
  val maxTilesDepth = 4

  /**
   * Highest world coordinate on the grid: 4 * 512 - 1 = 2047.
   */
  val MAXX = maxTilesWidth * width - 1
  val MAXZ = maxTilesDepth * depth - 1

  /**
   * Indexed as tiles(x)(z); entries stay null until setup fills them.
   */
  val tiles = Array.ofDim[Floor](maxTilesWidth, maxTilesDepth)
  val chips = ArrayBuffer[Chip]()

  def getNearestTilePosition(playerPosition: Vector3): Vector2 = {
    // Truncates toward zero, so x = 1000 gives tile 1 and x = -10 gives tile 0, not -1.
    new Vector2((playerPosition.x / Tile.width).toInt, (playerPosition.z / Tile.depth).toInt)
  }

  def getNearestTile(playerPosition: Vector3): Floor = {
    val v = getNearestTilePosition(playerPosition)
    // Clamps to the grid, so a position past the edge maps to the border tile: x = 3000 gives
    // index 5, clamped to 3.
    if (v.x >= maxTilesWidth) v.x = maxTilesWidth - 1
    if (v.x < 0) v.x = 0
    if (v.y >= maxTilesDepth) v.y = maxTilesDepth - 1
    if (v.y < 0) v.y = 0

    tiles(v.x.toInt)(v.y.toInt)
  }

  /**
   * Searches only the leaves of the clamped nearest tile and returns None when that tile is null
   * or has no leaves.
   */
  def getNearestRoadPoint(playerPosition: Vector3): Option[Leaf] = {
    val tile = getNearestTile(playerPosition)
    var nearestLeaf: Option[Leaf] = None
    if (tile != null) {
      val leafPointPosition = new Vector3
      var distance = 1000000000f
      tile.localRoadTree.values.foreach(l => {
        // Leaves are placed at height 0, so the player's y also adds to the measured distance.
        leafPointPosition.set(l.x, 0, l.z)
        val d = leafPointPosition.dst(playerPosition)
        if (d < distance) {
          distance = d;
          nearestLeaf = Some(l)
        }
      })
    }

    nearestLeaf
  }

  /**
   * One buffer reused by every call, so the value returned by getTilesToDraw is cleared and
   * refilled by the next call.
   */
  private val result = ArrayBuffer[Basic]()
  def getTilesToDraw(playerPosition: Vector3): ArrayBuffer[Basic] = {
    val v = getNearestTilePosition(playerPosition)

    // Step back by pad tiles and collect the surrounding grid of tiles
    val pad = 3
    v.x -= pad
    v.y -= pad
    // The window is moved back so it ends on the last row or column: with 4 tiles and pad 3 the
    // start becomes 0. For tile 1, 1 - 3 = -2, and the later clamp also gives 0.
    if (v.x + pad >= maxTilesWidth) {
      v.x = maxTilesWidth - 1 - pad
    }
    if (v.y + pad >= maxTilesDepth) {
      v.y = maxTilesDepth - 1 - pad
    }
    if (v.x < 0) v.x = 0
    if (v.y < 0) v.y = 0

    result.clear
    for (z <- v.y.toInt to (v.y.toInt + (pad * 2))) {
      for (x <- v.x.toInt to (v.x.toInt + (pad * 2))) {
        // The 7 by 7 window can run past the 4 by 4 grid, so indices outside it are skipped.
        if (x >= 0 && x < maxTilesWidth && z >= 0 && z < maxTilesDepth) {
          val tile = tiles(x)(z)
          if (tile == null) {
            System.exit(0)
          }
          result += tile
        }

      }
    }
    result
  }

  val roadTree = Map[String, Leaf]()
  var baddyNumber = 0
  def setup {
    duringSetup = true
    for (z <- 0 until maxTilesDepth) {
      for (x <- 0 until maxTilesWidth) {
        // Only null slots are built, so calling setup again keeps tiles that already exist.
        var tile = tiles(x)(z)
        if (tile == null) {
          val textureInfo = getTexture(x, z, x * width, z * depth)

          val texture = textureInfo._1
          val localRoadTree = textureInfo._2

          // The Floor is centred on its tile: tile (1, 0) sits at (768, 0, 256).
          tile = new Floor(localRoadTree, texture, new Vector3(x * width + (width / 2), 0, z * depth + (depth / 2)))
          tile.init
      
          tile.reset

          tiles(x)(z) = tile

          // Chips are added after the tile is stored and use the same world offset as the texture.
          getChips(x, z, x * width, z * depth)
          Log.debug("************************ CREATED ****************************")
        }
        result += tile

      }
    }

    while (DEBUG_MAX_BADDIES > 0) {
      DEBUG_MAX_BADDIES -= 1
      
      val baddy = new Baddy(roadTree = roadTree, baddyCounter = baddyNumber)
      // Skipped here, because duringSetup was set to true at the start of setup.
      if (!duringSetup) {
        baddy.init
        baddy.reset
      }

      baddyNumber += 1
      Controller.objects += baddy
      Log.debug("ADD BADDY")
    }
    // Cleared only at the end, so everything created during setup had its init and reset deferred.
    duringSetup = false
  }

  /**
   * Reads chip elements with chipobj, chipx, chipz and chipscale; toInt throws
   * NumberFormatException on non-numeric text.
   */
  def getChips(x: Float, z: Float, realX: Float, realZ: Float) {
    val localRoadTree = Map[String, Leaf]()
    Log.debug("getChips", x.toString, z.toString, realX.toString, realZ.toString)

    val filename = s"${x.toInt}_${z.toInt}"
    val fileHandle = getFile(filename)

    if (fileHandle.exists) {
      val xmlString = fileHandle.readString
      val xml = XML.loadString(xmlString)

      var previousRoadTreeId = -1f
      (xml \ "chip").foreach(chip => {
        val chipobj = (chip \ "chipobj").text
        val chipx = (chip \ "chipx").text.toInt
        val chipz = (chip \ "chipz").text.toInt
        val chipScale = (chip \ "chipscale").text.toInt
        // World-coordinate key: chipx 10 on tile x 1 (realX 512) gives an x part of 522.
        val coord = s"${chipx + realX.toInt}_${chipz + realZ.toInt}"
        // Height grows with scale, so a chip of scale 2 sits at y = 18.
        val mapChip = new Chip(new Vector3(chipx + realX, CHIP_HEIGHT * chipScale, chipz + realZ), chipobj, coord)
        mapChip.instance.transform.scl(chipScale)
        if (!duringSetup) {
          mapChip.init
          mapChip.reset
        }
        Controller.objects += mapChip
        chips+=mapChip
        Log.debug("ADD Chips")
        
        
      })

    }

  }

  val ROADWIDTH = 100

  /**
   * Returns the tile's texture and a map holding only the leaves read for this tile, and adds the
   * same leaves to the shared roadTree.
   */
  def getTexture(x: Float, z: Float, realX: Float, realZ: Float): (Texture, Map[String, Leaf]) = {
    val localRoadTree = Map[String, Leaf]()
    Log.debug("getTexture", x.toString, z.toString, realX.toString, realZ.toString)

    val p = new Pixmap(width, depth, Format.RGBA8888)

    val red = 0.03f
    val blue = 0.11f
    
    val BACKGROUND_CIRCUIT = new Color(0,  0.25f, 0f,  1f)
    val MAIN_CIRCUIT =       new Color(0,  0.25f, 1f,  1f)
    
    p.setColor(red, 0, blue, 1f)
    p.fill
    p.setColor(Color.YELLOW)
    
    def resistor(startx: Int, starty: Int) {
      val resistorLength = 20
      val resistorHeight = 8
      p.setColor(Color.BROWN)
      p.fillRectangle(startx - resistorLength/2, starty-resistorHeight/2, resistorLength, resistorHeight)
      p.setColor(Color.BLACK)
      p.fillRectangle(startx, starty-resistorHeight/2, 4, resistorHeight)
      p.setColor(Color.WHITE)
      p.fillRectangle(startx, starty-resistorHeight/2, 1, resistorHeight)
      p.fillRectangle(startx+3, starty-resistorHeight/2, 1, resistorHeight)
    }
    
    def capacitor(startx: Int, starty: Int) {
      val capacitorRadius = 24
      p.setColor(Color.BROWN)
      p.fillCircle(startx, starty, capacitorRadius)
      p.setColor(Color.WHITE)
      p.fillRectangle(startx - capacitorRadius/4, starty - capacitorRadius/4, capacitorRadius/2, capacitorRadius/2)
    }
    
    // Random background circuit tracks with components
    val circuitRadius = 4
    // Rows are 50 to 69 pixels apart; each row is a chain of segments 100 to 299 pixels long that
    // steps up or down by 20.
    for (yy <- 0 to depth by (50 + (Math.random() * 2000 % 20).toInt)) {
      val randomStep = (100 + Math.random() * 200).toInt
      
      var stripx = 0;
      var stripy = yy
      
      // The loop runs to 768 so the chain reaches the right edge; the stripx check stops it once a
      // segment has passed x = 512.
      for (xx <- randomStep to (width + (width/2)) by randomStep) {
        if (stripx < width) {
          val randomUpDown = ((Math.random() * 1000 ).toInt % 3) - 1    //choose between -1, 0 and 1
          val newy = yy + randomUpDown * 20
          
          p.setColor(BACKGROUND_CIRCUIT)
          for (o <- -3 to 3) {
            p.drawLine(stripx, stripy - o, xx, newy - o)
          }
          p.fillCircle(xx, newy, circuitRadius)
          
          // The value 0 draws a resistor, 1 a capacitor and 2 draws nothing at the segment start.
          val component = (Math.random() * 1000 ).toInt % 3
          if (component == 0) {
            resistor(stripx, stripy)
          } else if (component == 1) {
            capacitor(stripx, stripy)
          }
         
          stripx = xx
          stripy = newy
        }
      } 
    }

    val filename = s"${x.toInt}_${z.toInt}"
    val fileHandle = getFile(filename)
    if (fileHandle.exists) {
      val xmlString = fileHandle.readString
      val xml = XML.loadString(xmlString)

      var previousRoadTreeId = -1f
      (xml \ "road").foreach(road => {
        var lasty = -1
        var lastx = -99999
        var previousLeaf: Leaf = null
        (road \ "roadpoint").foreach(roadpoint => {
          val roadx = (roadpoint \ "roadx").text
          val roadz = (roadpoint \ "roadz").text

          // Road data is transposed into pixmap space: roadx = 100, roadz = 50 gives pixel (50,
          // 412).
          val x = (roadz.toInt)
          val y = (width - roadx.toInt)

          // lastx starts at -99999, so the first point of a road only sets the start and draws
          // nothing.
          if (lastx >= 0) {
            p.setColor(red/2, 0, blue/2, 1f)
            var stripy = lasty
            var stripx = lastx
            // Integer steps of one hundredth of the segment, stamped 101 times: from (0, 412) to
            // (200, 412) xstep is 2 and ystep 0, with 100 by 100 rectangles.
            val ystep = (y - stripy) / ROADWIDTH
            val xstep = (x - stripx) / ROADWIDTH
            var stripHeight = Math.abs(stripy)
            var stripWidth = Math.abs(stripx)
            if (stripHeight > stripWidth) stripWidth = ROADWIDTH else stripHeight = ROADWIDTH
            
            if (stripWidth > ROADWIDTH) stripWidth = ROADWIDTH
            if (stripHeight > ROADWIDTH) stripHeight = ROADWIDTH
            for (i <- 0 to ROADWIDTH) {
              stripx += xstep
              stripy += ystep

              p.fillRectangle(stripx-stripWidth/2, stripy-stripHeight/2, stripWidth, stripHeight)
            }
            p.setColor(MAIN_CIRCUIT)
            p.drawLine(lastx, lasty, x, y)
            // Vertical segments are widened sideways and all others up and down, giving a band 17
            // pixels wide.
            if (lastx == x) {
              for (o <- -8 to 8) {
                p.drawLine(lastx+o, lasty, x+o, y)
              }
            } else {
              for (o <- -8 to 8) {
                p.drawLine(lastx, lasty+o, x, y+o)
              }
            }
          }

          val key = s"${roadx.toInt + realX.toInt}_${roadz.toInt + realZ.toInt}"
          // getOrElse reuses a leaf already made for this world point, which joins roads that
          // share a point.
          val thisLeaf = roadTree.getOrElse(key, new Leaf(roadx.toInt + realX, roadz.toInt + realZ))
          roadTree += key -> thisLeaf

          // Always finds the leaf stored just above, so the local map and roadTree hold the same
          // Leaf objects.
          val localThisLeaf = roadTree.getOrElse(key, new Leaf(roadx.toInt + realX, roadz.toInt + realZ))
          localRoadTree += key -> localThisLeaf

          if (previousLeaf != null) {
            // Neighbouring points on one road are linked both ways.
            thisLeaf.addChild(previousLeaf)
            previousLeaf.addChild(thisLeaf)

          }
          previousLeaf = thisLeaf
          previousRoadTreeId = thisLeaf.id

          lastx = x
          lasty = y

        })
      })
    }

    roadTree.map(l => {
      Log.debug(l._1, "  id=", l._2.id.toString, "  ", l._2.childrenLeft, "  ", l._2.childrenRight)
    })
    Log.debug("DONE---")

    // The Texture takes its pixel data from the pixmap when it is built, which is why the pixmap
    // can be disposed straight after.
    val texture = new Texture(p)

    p.dispose

    (texture, localRoadTree)
  }

  def getFile(fn: String): FileHandle = {
    val filename = "0_0"
    Gdx.files.internal(s"data/$filename")
  }

}
