/*
 * Runs the game scene as a singleton controller. create loads the listed assets, places the camera
 * behind the police object, adds the background and police to the shared objects collection,
 * initialises and resets them, and builds the score label. Each render updates the label, reads
 * input, moves every object, re-aims the camera, draws visible objects and nearby tiles in one
 * batch, then processes the dead and new lists. create must run before render, because scoreText
 * starts as null.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.FPSLogger
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.graphics.Color

object Controller extends BaseController {

  lazy val modelBatch = new ModelBatch()
  lazy val stage = new Stage()

  val myAssets = Array[(String, Class[_])](("data/background.jpg", classOf[Pixmap]),
    ("data/gun.jpg", classOf[Pixmap]),
    ("data/tankwheel.g3db", classOf[Model]),
    ("data/chip.g3db", classOf[Model]),
    ("data/hero.g3db", classOf[Model]),
    ("data/alientank.g3db", classOf[Model]))

  lazy val background = {
    new ComputerInside(new Vector3())
  }

  lazy val text = new Text()
  var heightOffGround = 100
  def maxObjects = objects.size

  /**
   * Built once from the initial heightOffGround, so later changes to that field do not move it;
   * setCameraPosition overwrites it each frame anyway.
   */
  val cameraPosition = new Vector3(256, heightOffGround, 256)
  lazy val police = {
    new Police(new Vector3(256, heightOffGround, 256))
  }
  var stopFiringAtPolice: Float = 0
  var scoreText: MyLabel = null

  /**
   * For example, police at (256, 100, 256) puts the camera at (256, 120, -44), looking back at the
   * police.
   */
  def setCameraPosition {
    cameraPosition.set(police.position)
    cameraPosition.z = cameraPosition.z - 300
    cameraPosition.y = cameraPosition.y + 20

    cam.position.set(cameraPosition)
    cam.lookAt(police.position)
  }

  override def create() {
    Common.loadAssetsForMe(myAssets)
    cameraEnvironment
    setCameraPosition

    Tile.setup
    objects += background
    objects += police
    objects.foreach { o => o.init }
    objects.foreach { o => o.reset() }
    text.clear
    scoreText = text.addMessage("Score ", 50, Gdx.graphics.getHeight() - 48, .75f, Color.RED)
    text.create()
    scoreText.label.setWrap(false)

    GameInfo.checkChips

  }
  var display = 0

  var playerNearestRoadLeaf: Option[RoadTree.Leaf] = None
  val fps = new FPSLogger()

  var now = 0l
  var tick = 0
  override def render(): Boolean = {

    now = System.currentTimeMillis()
    tick += 1
    // Counts down in seconds of frame time and is not clamped, so it can go below zero.
    stopFiringAtPolice -= Gdx.graphics.getDeltaTime()
    scoreText.label.setText(s"Score ${GameInfo.score} Chips=${GameInfo.chipsAlive} Health=${GameInfo.police}%")

    police.handleInput

    playerNearestRoadLeaf = Tile.getNearestRoadPoint(cam.position)

    // Each object gets its own fresh list copy of all objects.
    objects.foreach { o => o.move(objects.toList) }

    setCameraPosition

    cam.up.set(0, 1, 0)
    cam.update()

    modelBatch.begin(cam);
    display = 0
    objects.foreach { o =>
      if (o.display) {
        // The background is drawn without the lighting environment.
        if (o.isInstanceOf[ComputerInside])
          modelBatch.render(o.instance)
        else
          modelBatch.render(o.instance, environment);
        display += 1
      }
    }
    Tile.getTilesToDraw(cam.position).foreach { o =>
      modelBatch.render(o.instance, environment)
    }

    modelBatch.end();

    doDeadList
    doNewList

    text.render

    fps.log()

    InputHandler.ticked
    // Returns false once the game is over.
    !GameInfo.isGameOver
  }

  override def dispose() {
    modelBatch.dispose();
  }
  val speed = 200
  val rot = 1
  val direction = new Vector3(0, 0, 1);
  var moveIt = 0

}
