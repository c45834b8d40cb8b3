/*
 * Renders a text label into a textured box model that other game objects carry. Title.setup loads
 * a FreeType font once and keeps its glyph sheet as a pixmap, so it must run before drawString.
 * drawString copies glyphs from that sheet into a scratch pixmap, optionally rotates it, and
 * stamps it centred onto a target pixmap. The case class fills a pixmap, draws its name through
 * drawString and wraps the resulting texture around a thin box.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.{Color, GL20, Pixmap, Texture}
import com.badlogic.gdx.graphics.g2d.{BitmapFont, TextureRegion}
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter
import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.graphics.g3d.attributes.{BlendingAttribute, TextureAttribute}
import com.badlogic.gdx.math.{Vector2, Vector3}
import org.ralmefen.goodneighbour.move.Movement
import com.badlogic.gdx.graphics.VertexAttributes.Usage

object Title {
  /**
   * Null until setup runs; drawString reads both fields without checking.
   */
  var font:BitmapFont = null
  var fontPixmap:Pixmap = null
  def setup: Unit = {
    val parameter = new FreeTypeFontParameter()
    parameter.size = 25
    parameter.borderColor = Color.RED
    parameter.mono = true
    val generator = new FreeTypeFontGenerator(Gdx.files.internal("data/OpenSans-Bold.ttf"))
    font = generator.generateFont(parameter)
    generator.dispose()
    font.ownsTexture()
    font.setColor(Color.WHITE)
    // The glyph sheet is kept as a pixmap because drawString copies glyph rectangles from it by
    // their srcX and srcY.
    fontPixmap = font.getRegions.get(0).getTexture.getTextureData.consumePixmap()
  }
  def drawString(pixmap: Pixmap, text:String, where:Vector2, angle:Float, rotate:Boolean=true) = {
    val data = font.getData
    val width = font.getLineHeight
    val height = data.getGlyph('H').height
    // The scratch pixmap is square, with a side of the character count times the line height, so
    // the text also fits after rotatePixmap turns it.
    val title = new Pixmap((text.length*font.getLineHeight).toInt,(text.length*font.getLineHeight).toInt,Pixmap.Format.RGBA8888)
    val here = new Vector2(font.getCapHeight / 2, font.getCapHeight / 2)
    // copy each glyph out of the font pixmap, advancing one line height per character
    text.foreach({ s =>
      val glyph = data.getGlyph(s)
      // The glyph's height is subtracted from half the pixmap height, so glyph bottoms sit just
      // above the horizontal midline.
      title.drawPixmap(fontPixmap,
        here.x.toInt - glyph.width / 2, here.y.toInt - 2 - glyph.height + title.getHeight/2,
        glyph.srcX, glyph.srcY,
        glyph.width, glyph.height)
      here.add(width,0)
    })
    if (rotate) {
      val rotated= rotatePixmap(title, angle)
      pixmap.drawPixmap(rotated, where.x.toInt-rotated.getWidth/2, where.y.toInt-rotated.getHeight/2)
      // Both temporary pixmaps are disposed here; only the target pixmap outlives the call.
      rotated.dispose()
      title.dispose()
    } else {
      pixmap.drawPixmap(title, where.x.toInt-title.getWidth/2, where.y.toInt- title.getHeight/2)
      title.dispose()
    }
  }
  /**
   * Uses inverse mapping: each output pixel looks up the source pixel that the rotation sends to
   * it, so the output has no gaps. Output pixels whose source falls outside the bounds are never
   * written.
   */
  def rotatePixmap(src:Pixmap, angle: Float) = {
    val width = src.getWidth
    val height = src.getHeight
    val rotated = new Pixmap(width, height, src.getFormat)
    val radians = Math.toRadians(angle)
    val cos = Math.cos(radians)
    val sin = Math.sin(radians)
    // sample each destination pixel from the source rotated about the centre
    for (x <- 0 until width) {
      for (y <- 0 until height) {
        val centerx = width / 2
        val centery = height / 2
        val m = x - centerx
        val n = y - centery
        // Example at 90 degrees on a 100 by 100 pixmap: cos 0 and sin 1 give j = n + 50 and k = 50
        // - m, so output (60, 50) reads source (50, 40).
        val j = m * cos + n * sin + centerx
        val k = n * cos - m * sin + centery
        if (j >= 0 && j < width && k >= 0 && k < height)
          rotated.drawPixel(x, y, src.getPixel(j.toInt, k.toInt))
      }
    }
    rotated
  }
}

case class Title(name:String, startPosition:Vector3 = new Vector3(), radius:Float=4f, var movement:Movement)
  extends Basic {
  /**
   * Being lazy, the model is built on first access, and calling dispose before that builds it only
   * to free it.
   */
  lazy val genModel = createModel
  val shape: CollideShape = new CollideSphere(radius)
  override def move(objects:List[Basic]) = movement.move(objects, this)

  override def collision(other:Basic): Unit = {}

  override def collisionCheck(objects:List[Basic], ignore:Class[_]=null): Unit = {}

  def dispose() = genModel.dispose

  def createModel: Model = {
    // Example: name "Home" gives width 80, a 160 by 32 pixmap, and a box spanning x from -80 to 80
    // and y from -32 to 32.
    val width = name.length * 20
    val depth = 0.05f
    val height = 32
    modelBuilder.begin()
    val attr = Usage.Position | Usage.Normal | Usage.TextureCoordinates
    val pixmap = new Pixmap(width*2, height, Pixmap.Format.RGBA4444)
    pixmap.setColor(new Color(0,0,1,0.5f))
    pixmap.fill()
    Title.drawString(pixmap, name, new Vector2(width, height/2), 0f, false)
    val t = new Texture(pixmap)
    // Handing the texture to the builder ties its disposal to the model's, so the pixmap can be
    // freed once the texture is created.
    modelBuilder.manage(t)
    pixmap.dispose()
    val titleTexture = TextureAttribute.createDiffuse(t)
    val node  = modelBuilder.node()
    node.translation.set(0, 200f, 0)
    val material = new Material(titleTexture)
    material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA))
    val mesh = modelBuilder.part("title", GL20.GL_TRIANGLES, attr, material)
    val textureregion = new TextureRegion(t,0,0,t.getWidth,t.getHeight)
    val textureregionSide = new TextureRegion(t,0,0,1,1)
    val size = 128
    val nx = 1
    val ny = 0
    val nz = 1

    // The front and back faces show the whole label texture.
    mesh.setUVRange(textureregion)
    mesh.rect(width, -height, -depth,
      -width, -height, -depth,
      -width, height, -depth,
      width, height, -depth,
      nx, ny, nz)
    mesh.rect(-width, -height, depth,
      width, -height, depth,
      width, height, depth,
      -width, height, depth,
      nx, ny, nz)
    // The four edge faces sample only the 1 by 1 texel at the texture's corner, which gives them
    // that pixel's colour.
    mesh.setUVRange(textureregionSide)
    mesh.rect(-width, -height, depth,
      -width, -height, -depth,
      width, -height, -depth,
      width, -height, depth,
      nx, ny, nz)
    mesh.rect(width, height, depth,
      width, height, -depth,
      -width, height, -depth,
      -width, height, depth,
      nx, ny, nz)
    mesh.rect(-width, -height, depth,
      -width, height, depth,
      -width, height, -depth,
      -width, -height, -depth,
      nx, ny, nz)
    mesh.rect(width, -height, -depth,
      width, height, -depth,
      width, height, depth,
      width, -height, depth,
      nx, ny, nz)
    modelBuilder.end()
  }
}
