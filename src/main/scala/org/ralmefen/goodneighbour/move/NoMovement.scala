/*
 * A movement that leaves its shape where it is and does nothing on collision.
 */
package org.ralmefen.goodneighbour.move

import org.ralmefen.goodneighbour.shape.Basic

object NoMovement extends Movement {
  def move(objects: List[Basic], me: Basic): Unit = {}
}
