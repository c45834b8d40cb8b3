/*
 * A fixed scene object that loads its model from the asset manager, turns off face culling on its
 * first material, and places the model centred over the tile area, scaled and flipped, before the
 * base init runs. Movement and collision do nothing, and dispose frees the model.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g3d._
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute
import com.badlogic.gdx.math._

import shape._
import move._

case class ComputerInside(startPosition:Vector3 = new Vector3()) extends Basic {
  val radius:Float = 15
  var movement:Movement = NoMovement
  val shape:CollideShape = new CollideSphere(0)
  val attributes = Usage.Position | Usage.Normal | Usage.TextureCoordinates

  lazy val genModel = Common.assets.get("data/computerinside.g3db", classOf[Model])

  override def init = {
    // Turning face culling off makes the shared material draw from both sides.
    genModel.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE));
    // With a MAXX of 100 the scale is 4, which lifts the model to a height of 96 (24 × scale).
    val scale = Tile.MAXX / 25
    instance.transform.trn(Tile.MAXX/2, scale*24, Tile.MAXZ/2)
    println(scale)
    instance.transform.scl(scale,scale,scale)
    // flip the model upside down around the x axis
    instance.transform.rotate(1,0,0,180)
    super.init
  }

  override def display = true
  def move(objects:List[Basic]) = {}
  def collision(other:Basic) = {}
  def dispose = {
    genModel.dispose
  }
}
