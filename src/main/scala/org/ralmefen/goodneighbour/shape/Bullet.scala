/*
 * Builds a small red bullet that moves by a fixed direction each frame. It is queued dead once it
 * has travelled more than MAX_DISTANCE or has touched any shape that is neither a Bullet nor an
 * instance of the ignore class.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.math.Vector3
import org.ralmefen.goodneighbour.BaseController
import org.ralmefen.goodneighbour.move.{BulletMovement, Movement}

/** A baddy's bullet: it skips the ignore class (the baddies) and other Bullets, and dies on anything else. */
case class Bullet(startPosition: Vector3 = new Vector3(), startdirection: Vector3, controller: BaseController, MAX_DISTANCE: Float = 100.0f,
                  ignore: Class[_]) extends Basic {
  val radius = 16.0f
  /**
   * The direction is copied, so later changes to the caller's vector don't steer the bullet.
   */
  val direction = startdirection.cpy()
  var movement: Movement = new BulletMovement(objectToControl = this, direction = direction, controller = controller, ignore = ignore)
  val shape: CollideShape = CollideSphere(radius)

  /**
   * The drawn sphere is a third of the collision radius: with radius 16 it is about 5.3 units
   * across.
   */
  lazy val genModel: Model = modelBuilder.createSphere(radius / 3, radius / 3, radius / 3, 4, 4,
    new Material(ColorAttribute.createDiffuse(Color.RED)), Usage.Position | Usage.Normal | Usage.TextureCoordinates)

  override def move(objects: List[Basic]): Unit = {
    movement.move(objects, this)
    if (distanceTravelled > MAX_DISTANCE) {
      controller.addToDead(this)
    }
  }

  /**
   * Basic.collisionCheck calls collision on both shapes, so this match also decides what a bullet
   * does when something else runs into it.
   */
  override def collision(other: Basic): Unit = {
    other match {
      case _: Bullet =>
      case o if ignore.isInstance(o) =>
      case _ => movement.collision(this)
    }
  }
}
