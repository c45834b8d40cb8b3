package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.collision.Ray
import com.badlogic.gdx.math._

/**
  * Used for intersection calculations on a Basic & to also test if object is visible to camera
  */
trait CollideShape {
  /**
   * Scratch vector overwritten by every test; center is an offset added to the transform's
   * translation.
   */
  val position = new Vector3()
  val center = new Vector3()

  def intersects(transform: Matrix4, ray: Ray): Float

  def radius: Float

  /**
    * Runs the camera frustum test, but the object is always treated as visible
    *
    * @return always true
    */
  def isVisible(transform: Matrix4, cam: Camera): Boolean = {
    val collides = cam.frustum.sphereInFrustum(transform.getTranslation(position).add(center), radius)
    if (collides) {
      true
    } else {
      true
    }
  }
}
