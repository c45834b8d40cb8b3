/*
 * A cyan projectile that BulletMovement steers along a copy of its start direction; it collides as
 * a 16-unit sphere and goes on the controller's dead list once distanceTravelled exceeds
 * MAX_DISTANCE. Hits on other PoliceBullets do nothing, and other hits go to the movement's
 * collision handler.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import org.ralmefen.goodneighbour.move.{BulletMovement, Movement}
import com.badlogic.gdx.math.Vector3
import org.ralmefen.goodneighbour.{BaseController, Police}

case class PoliceBullet(startPosition: Vector3 = new Vector3(), startdirection: Vector3, controller: BaseController, MAX_DISTANCE: Float = 100.0f,
                        ignore: Class[_]) extends Basic {
  val radius = 16.0f
  /**
   * The drawn sphere is 16 / 3 ≈ 5.33 wide, much smaller than the collision radius.
   */
  val ballRadius = radius / 3.0f
  /**
   * Copied so that movement can change it without altering the caller's vector.
   */
  val direction = startdirection.cpy()
  var movement: Movement = new BulletMovement(objectToControl = this, direction = direction, controller = controller, ignore = classOf[Police])
  val material = new Material(ColorAttribute.createDiffuse(Color.CYAN))
  val shape: CollideShape = CollideSphere(radius)
  val attributes: Int = Usage.Position | Usage.Normal | Usage.TextureCoordinates

  override lazy val genModel: Model = {
    modelBuilder.createSphere(ballRadius, ballRadius, ballRadius, 4, 4,
      material,
      attributes)
  }

  override def move(objects: List[Basic]): Unit = {
    movement.move(objects, this)
    if (distanceTravelled > MAX_DISTANCE) {
      controller.addToDead(this)
    }
  }

  override def collision(other: Basic): Unit = {
    other match {
      case _: PoliceBullet => //No effect
      case _ => movement.collision(this)
    }
  }

  def dispose() = {
    genModel.dispose()
  }

}
