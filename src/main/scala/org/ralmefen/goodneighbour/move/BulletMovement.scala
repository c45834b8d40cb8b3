package org.ralmefen.goodneighbour.move

import com.badlogic.gdx.math.Vector3
import org.ralmefen.goodneighbour.BaseController
import org.ralmefen.goodneighbour.shape.Basic

/** Flies straight along direction, one step a move, and dies on whatever it hits. */
class BulletMovement(objectToControl: Basic, direction: Vector3, controller: BaseController, ignore: Class[_]) extends Movement {
  def move(objects: List[Basic], me: Basic): Unit = {
    objectToControl.instance.transform.trn(direction)
    objectToControl.distanceTravelled += direction.len
    objectToControl.collisionCheck(objects, ignore)
  }

  override def collision(me: Basic): Unit = controller.addToDead(objectToControl)
}
