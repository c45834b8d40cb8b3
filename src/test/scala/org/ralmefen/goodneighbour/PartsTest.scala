/*
 * Exercises parts offered to callers outside the game's own flow: menu buttons, the Title text
 * plate, an extruded Building, Common.rotate, CollideSphere ray tests and BounceMovement. Every
 * test except the ray test runs inside onGL, because building textures, meshes and stages needs
 * the GL context.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.{Matrix4, Vector2, Vector3}
import com.badlogic.gdx.math.collision.Ray
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import org.junit.Assert._
import org.junit.Test
import org.ralmefen.goodneighbour.TestGame._
import org.ralmefen.goodneighbour.menu.MenuScreen
import org.ralmefen.goodneighbour.move.{BounceMovement, NoMovement}
import org.ralmefen.goodneighbour.shape.{Building, CollideSphere, Title}

/** The parts offered to a caller that the game itself does not call. */
class PartsTest {
  /**
   * finishLoading makes data/basic.jpg ready in Common.assets before the Building is made. points
   * are the outline as flattened coordinate pairs.
   */
  def building(movement: move.Movement, points: Float*) = {
    Common.loadAssetsForMe(Seq(("data/basic.jpg", classOf[Pixmap])))
    Building(height = 10, radius = 5, movement = movement, points = points.toArray)
  }

  @Test def menuButtonsRunTheirBlockOnEachClick(): Unit = onGL {
    var clicks = 0
    MenuScreen.create()
    // The block is passed by name and runs on every click, so two clicks bring clicks to 2.
    MenuScreen.addButton("Go", clicks += 1)
    MenuScreen.render(0)
    val button = MenuScreen.table.getChildren.get(0).asInstanceOf[TextButton]
    // A point 5, 5 inside the button, converted to screen coordinates so that stage.touchDown
    // lands on it.
    val at = MenuScreen.stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(5, 5)))
    for (_ <- 1 to 2) {
      MenuScreen.stage.touchDown(at.x.toInt, at.y.toInt, 0, 0)
      MenuScreen.stage.touchUp(at.x.toInt, at.y.toInt, 0, 0)
    }
    assertEquals(2, clicks)
    assertFalse(button.isChecked)
  }

  @Test def titleIsATextPlateDrawnWithTheFont(): Unit = onGL {
    Title.setup
    val title = Title("CPU", movement = NoMovement)
    assertEquals(24, title.genModel.meshes.get(0).getNumVertices)
    val plate = title.genModel.materials.get(0).get(classOf[com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute],
      com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse).textureDescription.texture
    assertEquals(120, plate.getWidth)
    val tall = new Pixmap(2, 4, Pixmap.Format.RGBA8888)
    tall.setColor(0, 0, 0, 1)
    tall.fill()
    tall.drawPixel(0, 3, 0xff0000ff)
    assertEquals("turned by 0, the picture stays as it is", 0xff0000ff, Title.rotatePixmap(tall, 0).getPixel(0, 3))
  }

  @Test def buildingExtrudesItsOutlineWithTheSixBlockTexture(): Unit = onGL {
    val building = this.building(NoMovement, 0, 0, 10, 0, 10, 10, 0, 10)
    building.init
    assertEquals(192, building.texture.getWidth)
    // a whole roof, 2 triangles, and a wall on each of the 4 edges, the last one back to the start
    assertEquals(2 * 3 + 4 * 4, building.genModel.meshes.get(0).getNumVertices)
  }

  @Test def rotateTurnsOneBlockOfAPixmap(): Unit = onGL {
    val source = new Pixmap(8, 4, Pixmap.Format.RGBA8888)
    source.setColor(0, 0, 0, 1)
    source.fill()
    source.drawPixel(4, 0, 0xff0000ff)
    // Block x 4..7, y 0..3 of the source. With the centre at 1.5, turning by 180 maps target (3,
    // 3) to dx = dy = 1.5, which gives sx = round(-1.5 + 1.5) = 0 and sy = 0. It therefore reads
    // source (4, 0), the marked pixel. Target (0, 0) reads (7, 3), which is still black.
    val same = Common.rotate(source, 0, 4, 0, 4, 4)
    val turned = Common.rotate(source, 180, 4, 0, 4, 4)
    assertEquals((4, 4), (turned.getWidth, turned.getHeight))
    assertEquals(0xff0000ff, same.getPixel(0, 0))
    assertEquals(0xff0000ff, turned.getPixel(3, 3))
    assertEquals(0x000000ff, turned.getPixel(0, 0))
  }

  @Test def aSphereIsHitOnlyByARayPointingAtIt(): Unit = {
    val sphere = CollideSphere(5)
    val at = new Matrix4().setTranslation(10, 0, 0)
    // A hit reports 10, the distance to the centre at x 10 rather than to the surface at 5. A ray
    // pointing away from the sphere or past it gives Float.MaxValue.
    assertEquals(10f, sphere.intersects(at, new Ray(new Vector3(), new Vector3(1, 0, 0))), 0.001)
    assertEquals(Float.MaxValue, sphere.intersects(at, new Ray(new Vector3(), new Vector3(-1, 0, 0))), 0)
    assertEquals(Float.MaxValue, sphere.intersects(at, new Ray(new Vector3(), new Vector3(0, 1, 0))), 0)
  }

  @Test def bounceMovementRecordsWhereItWasAndResetsOnCollision(): Unit = onGL {
    val building = this.building(BounceMovement, 0, 0, 10, 0, 10, 10)
    building.instance.transform.setTranslation(1, 2, 3)
    // move records the transform into oldPosition, and the collision records it again, so
    // oldPosition follows the transform as of the last call.
    building.move(Nil)
    assertEquals(new Vector3(1, 2, 3), building.oldPosition.getTranslation(new Vector3))
    building.instance.transform.setTranslation(4, 5, 6)
    building.collision(building)
    assertEquals(new Vector3(4, 5, 6), building.oldPosition.getTranslation(new Vector3))
  }
}
