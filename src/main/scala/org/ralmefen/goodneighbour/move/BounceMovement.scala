/*
 * Saves the object's transform as its old position on each move, and resets on collision.
 */
package org.ralmefen.goodneighbour.move

import org.ralmefen.goodneighbour.shape.Basic

object BounceMovement extends Movement {

  override def move(objects: List[Basic], me: Basic) {

    me.oldPosition.set(me.instance.transform)

  }

  override def collision(me: Basic) {
    me.reset()
  }

}
