/*
 * Builds a textured 3D prism from a flat polygon outline and hands movement and collision to a
 * Movement object. The outline `points` holds x,z pairs. makeBox triangulates it for the top face
 * at half the height and adds one wall quad per outline edge, with every vertex shifted by `minus`
 * and doubled. The texture is a strip of six equal blocks, rebuilt by createBlockTexture with
 * block 1 turned 180 degrees; walls use block 3 and the top uses block 5. Both texture and model
 * are lazy, so reading genModel first creates the texture.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.graphics.g3d.{Model, Material}
import com.badlogic.gdx.graphics.g3d.attributes.{IntAttribute, TextureAttribute}
import com.badlogic.gdx.graphics.{GL20, Pixmap, Texture}
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder.VertexInfo
import org.ralmefen.goodneighbour.Common
import com.badlogic.gdx.math.{EarClippingTriangulator, Vector2, Vector3}
import com.badlogic.gdx.utils.ShortArray
import scala.collection.mutable.ListBuffer
import org.ralmefen.goodneighbour.move.Movement

case class Building( textureName:String = "data/basic.jpg",
                     minus:Vector3 = new Vector3(),
                     startPosition:Vector3=new Vector3(),
                     height:Float,
                     radius:Float,         // used for collision
                     var movement:Movement, points:Array[Float]) extends Basic  {

  /**
   * Built on first access; genModel reads it, so touching genModel creates it too.
   */
  lazy val texture = createBlockTexture(textureName);

  /**
   * Passes height/2 as size; after doubling in getPoint, with minus.y of 0, walls run from -height
   * to height and the top sits at height.
   */
  lazy val genModel = makeBox(texture,height/2)

  /**
   * Collision uses a sphere of `radius`, not the outline.
   */
  val shape:CollideShape = CollideSphere( radius)

  override def move(objects:List[Basic]):Unit = {
    movement.move( objects, this)
  }

  /**
   * `other` is not passed on; only this building reaches movement.collision.
   */
  override def collision(other: Basic):Unit = {
    movement.collision( this)
  }

  /**
   * Both values are lazy, so disposing before they were ever read builds them first and then frees
   * them.
   */
  def dispose():Unit = {
    genModel.dispose
    texture.dispose
  }

  def makeBox(  texture:Texture, size:Float = 2f ) : Model = {
    val attr =  Usage.Position | Usage.Normal | Usage.TextureCoordinates;
    val textureBlockWidth = texture.getWidth /6
    val textureBlockHeight = texture.getHeight
    val ect = new EarClippingTriangulator
    // Returns outline vertex indices, three per triangle; the x of vertex k is points(2k) and its
    // z is points(2k+1).
    val triangles = ect.computeTriangles( points )

    modelBuilder.begin()
    modelBuilder.node().id="building"
    val materialAttribute = TextureAttribute.createDiffuse(texture)
    val node = modelBuilder.node()
    node.translation.set(0f,0f,0f)
    // Cull face GL_NONE draws both sides, so the winding of wall and top triangles does not hide
    // them. The part is added to the most recently started node.
    val mesh = modelBuilder.part("building", GL20.GL_TRIANGLES,attr, new Material( IntAttribute.createCullFace(GL20.GL_NONE), materialAttribute));

    // Index 0 holds block 1 and index 1 holds block 0; the other indices match their block. With a
    // 600-pixel-wide texture each block is 100 pixels.
    val textureregion = Array(
      new TextureRegion(texture, textureBlockWidth*1, 0, textureBlockWidth, textureBlockHeight),
      new TextureRegion(texture, textureBlockWidth*0, 0, textureBlockWidth, textureBlockHeight),
      new TextureRegion(texture, textureBlockWidth*2, 0, textureBlockWidth, textureBlockHeight),
      new TextureRegion(texture, textureBlockWidth*3, 0, textureBlockWidth, textureBlockHeight),
      new TextureRegion(texture, textureBlockWidth*4, 0, textureBlockWidth, textureBlockHeight),
      new TextureRegion(texture, textureBlockWidth*5, 0, textureBlockWidth, textureBlockHeight)
    )

    val trianglePoints = new ListBuffer[Vector3]
    makeTopOrBottom( size, triangles, mesh, textureregion, trianglePoints)

    val backToStartPoints = new ListBuffer[Float]
    backToStartPoints ++= points.toList
    // Repeats the first point to close the outline: a square of 8 floats becomes 10, so i runs 2,
    // 4, 6, 8 and gives four walls, the last running from the fourth point back to the first.
    backToStartPoints += points(0) += points(1)

    // one wall quad per pair of consecutive outline points
    var i=2
    while( i < backToStartPoints.size) {
      val v0 = getPoint( backToStartPoints(i-2),-size,backToStartPoints(i-1))
      val v1 = getPoint( backToStartPoints(i),-size,backToStartPoints(i+1))
      val v2 = getPoint( backToStartPoints(i-2),size,backToStartPoints(i-1))
      val v3 = getPoint( backToStartPoints(i),size,backToStartPoints(i+1))

      // The UV range is set before each rect so its corners map into block 3.
      mesh.setUVRange( textureregion(3))
      mesh.rect( v0,v1,v3,v2, null)

      i += 2
    }
    modelBuilder.end
  }

  def createBlockTexture(textureName:String):Texture = {
    val pixmap = Common.assets.get(textureName, classOf[Pixmap]);
    val textureBlockWidth = pixmap.getWidth /6
    val textureBlockHeight = pixmap.getHeight

    val texture = new Texture( pixmap.getWidth, pixmap.getHeight, pixmap.getFormat)

    // rotation per texture block
    val rotateAngle = Array(0, 180, 0, 0, 0, 0)
    // Integer division drops remainder columns; a 605-pixel width gives blocks of 100 and the last
    // 5 columns are never drawn.
    for( i <- 0 to 5 ) {
      val pixmapX = i*textureBlockWidth
      val rotated = Common.rotate(pixmap, rotateAngle(i), pixmapX, 0,
        textureBlockWidth, textureBlockHeight)
      texture.draw(rotated, pixmapX,  0)
      // The rotated pixmap can be freed right after draw, since draw has already uploaded its
      // pixels to the texture.
      rotated.dispose
    }
    texture
  }

  private def getPointForTriangle( p:ShortArray, i:Int, triangleHeight:Float ) : Vector3 = {
    val aa = p.get(i)
    // aa is a vertex index, so its x and z sit at 2*aa and 2*aa+1; the given height becomes y.
    val r = new Vector3( points(aa*2), triangleHeight, points(aa*2+1))
    r.sub( minus)
    r.scl(2f)
    r
  }

  private def getPoint( x:Float, y:Float, z:Float) : Vector3 = {
    val r = new Vector3( x, y, z)
    r.sub( minus)
    r.scl(2f)
    r
  }

  private def makeTopOrBottom( triangleHeight:Float, triangles:ShortArray, mesh:com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder, textureregion:Array[TextureRegion], trianglePoints:ListBuffer[Vector3] ) = {
    // top/bottom
    var flip = 0
    val muv = List(
      // top
      List( new Vector2(-1f,0f),new Vector2(-1f,1f), new Vector2(0f,1f)),
      List( new Vector2(0f,1f), new Vector2(0f,0f), new Vector2(-1f,0f))
    )
    // Each group of three triangle indices is turned into one triangle.
    for( i <- 0 to triangles.size-1) {
      trianglePoints += getPointForTriangle(triangles, i, triangleHeight)
      // Points gather in the shared buffer until three exist; then one triangle is emitted and the
      // buffer is cleared for the next.
      if (trianglePoints.size == 3) {
        val p1 = new VertexInfo()
        val p2 = new VertexInfo()
        val p3 = new VertexInfo()

        mesh.setUVRange(textureregion(5))
        val uv = muv(flip)
        flip += 1
        if( flip == muv.size) {
          flip = 0
        }
        val nor = null
        p1.set(trianglePoints(0), nor, null, uv(0))
        p2.set(trianglePoints(1), nor, null, uv(1))
        p3.set(trianglePoints(2), nor, null, uv(2))

        mesh.triangle(p1, p2, p3)
        trianglePoints.clear
      }
    }
  }
}
