/*
 * Builds a flat, textured ground quad as a Basic scene object that never moves, collides or is hit
 * by rays. The model is made lazily on first read of genModel, so dispose builds it if nothing
 * read it before.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute
import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.graphics.{GL20, Texture}
import com.badlogic.gdx.graphics.Texture.TextureWrap
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.collision.Ray
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder
import com.badlogic.gdx.math.{Matrix4, Vector3}
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import org.ralmefen.goodneighbour.move.{Movement, NoMovement}
import org.ralmefen.goodneighbour.shape.{Basic, CollideShape}
import scala.collection.mutable.{Map => MMap}

case class Floor(localRoadTree:MMap[String,RoadTree.Leaf],val texture:Texture, startPosition:Vector3) extends Basic{

  val radius = 10000000000f
  var movement: Movement = NoMovement
  lazy val genModel: Model = makeGround(texture)
  val shape = new CollideShape{
    // Ray tests always return the largest float as the distance, so the floor never counts as the
    // nearest hit.
    override def intersects(transform: Matrix4, ray: Ray): Float = Float.MaxValue
    override val radius: Float = 0f
  }
  val rayDown = new Vector3(0f,-1f,0f)
  val intersection = new Vector3
  val adjPos = new Vector3

  override def move(objects:List[Basic]):Unit={}

  override def collision(other:Basic):Unit={}


  def hitMe(what:Vector3,radius:Float):Boolean={
    false
  }


  def dispose() = {
    genModel.dispose()
  }


  override def display: Boolean = true

  def setupHeightMatrix:Unit = {}

  /**
   * Makes one rectangle at y = 0, centred on the origin and sized Tile.width by Tile.depth; with a
   * width of 100 the x span runs from -50 to 50. Clamp wrapping and a region covering the whole
   * texture stretch one copy of the texture across it. The Model returned comes from
   * modelBuilder.end().
   */
  def makeGround(texture:Texture):Model ={
    val attr = Usage.Position | Usage.Normal | Usage.TextureCoordinates

    texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge)
    modelBuilder.begin()
    val mesh: MeshPartBuilder = modelBuilder.part("box", GL20.GL_TRIANGLES, attr,
      new Material(TextureAttribute.createDiffuse(texture)))

    val textureregion = new TextureRegion(texture, texture.getWidth, texture.getHeight)

    val c0 = new Vector3()
    val c1 = new Vector3()
    val c2 = new Vector3()
    val c3 = new Vector3()
    val normal = new Vector3(0,-1.0f,0)

    val width = Tile.width
    val depth = Tile.depth

    val x = -width/2
    val z = -depth/2

    c0.set(x,0.0f, z)
    c1.set(x+width,0.0f, z)
    c2.set(x,0.0f, z+depth)
    c3.set(x+width,0.0f, z+depth)

    mesh.setUVRange(textureregion)
    mesh.rect(c0,c2,c3,c1,normal)
    modelBuilder.end()
  }
}
