package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.graphics.g3d.{Model, ModelInstance}
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder
import com.badlogic.gdx.math.{Matrix4, Vector3}
import org.ralmefen.goodneighbour.move.Movement

/** Everything that is placed in the world: a model instance that moves and collides. */
trait Basic {
  def startPosition: Vector3
  def radius: Float
  var movement: Movement
  def shape: CollideShape
  def genModel: Model
  def move(objects: List[Basic]): Unit
  def collision(other: Basic): Unit

  val modelBuilder = new ModelBuilder
  lazy val instance = new ModelInstance(genModel)
  val oldPosition = new Matrix4
  var distanceTravelled = 0f
  /** Set once the shape is queued for removal; it collides no more. */
  var dead = false

  private val FLASH_MILLIS = 2000
  private var flashUntil = 0L
  private val myPosition = new Vector3
  private val otherPosition = new Vector3

  /** Moves the instance by startPosition, keeping what was already done to its transform. */
  def init: Unit = instance.transform.trn(startPosition)

  def reset(): Unit = oldPosition.set(instance.transform)

  def bigflash: Unit = flashUntil = System.currentTimeMillis + FLASH_MILLIS

  /** Milliseconds of flashing left; 0 or less once it has worn off. */
  def getFlash: Long = flashUntil - System.currentTimeMillis

  /** Blinks while flashing. */
  def display: Boolean = {
    val flash = getFlash
    flash <= 0 || flash / 100 % 2 == 0
  }

  def collisionCheck(objects: List[Basic], ignore: Class[_] = null): Unit = {
    instance.transform.getTranslation(myPosition)
    objects.foreach { other =>
      if (!dead && !other.dead && (other ne this) && (ignore == null || !ignore.isInstance(other))) {
        other.instance.transform.getTranslation(otherPosition)
        if (myPosition.dst(otherPosition) < shape.radius + other.shape.radius) {
          collision(other)
          other.collision(this)
        }
      }
    }
  }
}
