/*
 * Tests a ray against a sphere placed at the transform's translation plus center, reporting the
 * hit distance along the ray or Float.MaxValue on a miss.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.math.collision.Ray
import com.badlogic.gdx.math._

/**
  * For use with spherical collision objects
  */
case class CollideSphere(radius: Float) extends CollideShape {
  val intersection = new Vector3()

  override def intersects(transform: Matrix4, ray: Ray) = {
    transform.getTranslation(position).add(center)
    if (Intersector.intersectRaySphere(ray, position, radius, intersection)) {
      // With origin 0, direction (0,0,1) and centre (0,0,10), len is 10.
      val len = ray.direction.dot(position.x - ray.origin.x, position.y - ray.origin.y, position.z - ray.origin.z)
      if (len < 0f)
        Float.MaxValue
      else
        len
    } else
      Float.MaxValue
  }
}
