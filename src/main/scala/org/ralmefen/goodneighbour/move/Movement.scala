package org.ralmefen.goodneighbour.move

import com.badlogic.gdx.graphics.g3d.ModelInstance
import org.ralmefen.goodneighbour.shape.Basic

/** How a shape moves each frame and what it does when it collides. */
trait Movement {
  /** The instance the movement writes to, where that is not the one it reads (me). */
  var iam: ModelInstance = _

  def move(objects: List[Basic], me: Basic): Unit

  def collision(me: Basic): Unit = {}
}
