package org.ralmefen.goodneighbour

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Pixmap

object Common {
  /** The one AssetManager that everything reads. */
  lazy val assets = new AssetManager()

  var android = true

  /** How many explosion cubes a hit makes. */
  val EXPLOSION_PIXELS = 10

  /** Queues each (file, class) pair and finishes loading before it returns. */
  def loadAssetsForMe(list: Seq[(String, Class[_])]): Unit = {
    list.foreach { case (file, kind) => assets.load(file, kind) }
    assets.finishLoading()
  }

  /** A new width x height Pixmap holding that block of pixmap turned by angle degrees about its centre. */
  def rotate(pixmap: Pixmap, angle: Float, x: Int, y: Int, width: Int, height: Int): Pixmap = {
    val rotated = new Pixmap(width, height, pixmap.getFormat)
    rotated.setBlending(Pixmap.Blending.None)
    val cos = math.cos(math.toRadians(angle))
    val sin = math.sin(math.toRadians(angle))
    val centerx = (width - 1) / 2.0
    val centery = (height - 1) / 2.0
    for (i <- 0 until width; j <- 0 until height) {
      val dx = i - centerx
      val dy = j - centery
      val sx = math.round(dx * cos + dy * sin + centerx).toInt
      val sy = math.round(dy * cos - dx * sin + centery).toInt
      if (sx >= 0 && sx < width && sy >= 0 && sy < height)
        rotated.drawPixel(i, j, pixmap.getPixel(x + sx, y + sy))
    }
    rotated
  }
}
