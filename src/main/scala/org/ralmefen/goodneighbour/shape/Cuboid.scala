/*
 * Builds a box textured from a loaded Pixmap asset. It collides as a sphere of the given radius
 * and leaves both moving and collision response to its movement.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.graphics.{Pixmap, Texture}
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute
import com.badlogic.gdx.math.Vector3
import org.ralmefen.goodneighbour.Common
import org.ralmefen.goodneighbour.move.Movement

/** A box of the given dimensions, textured with the Pixmap asset textureName. */
class Cuboid(textureName: String, val startPosition: Vector3, dimensions: Vector3, val radius: Float, var movement: Movement) extends Basic {
  /**
   * Collision compares only the distance between centres with the radii, so box corners beyond
   * radius never touch anything.
   */
  val shape: CollideShape = CollideSphere(radius)

  lazy val genModel: Model = {
    // The Pixmap must already be loaded into Common.assets, for instance by loadAssetsForMe,
    // because AssetManager.get throws for an asset it does not hold.
    val texture = new Texture(Common.assets.get(textureName, classOf[Pixmap]))
    val model = modelBuilder.createBox(dimensions.x, dimensions.y, dimensions.z,
      new Material(TextureAttribute.createDiffuse(texture)), Usage.Position | Usage.Normal | Usage.TextureCoordinates)
    // The model takes ownership of the texture, so disposing the model disposes it too.
    model.manageDisposable(texture)
    model
  }

  def move(objects: List[Basic]): Unit = movement.move(objects, this)

  def collision(other: Basic): Unit = movement.collision(this)
}
