/*
 * End-of-game screen. On create it loads two models, adds the computer-inside background and the
 * police to the shared object list, and initialises them. Each render bounces a score message,
 * spins and moves the objects, and re-aims the camera behind the police. It then draws the visible
 * models and processes the dead and new lists.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx._
import graphics.{FPSLogger, Color}
import math.Vector3
import graphics.g3d._
import scenes.scene2d.{Stage}

object EndGame extends BaseController {
  import Common._

  lazy val modelBatch = new ModelBatch()
  lazy val stage = new Stage

  val myAssets = Array(("data/computerinside.g3db",classOf[Model]),("data/hero.g3db",classOf[Model]))

  lazy val background = new ComputerInside(new Vector3())

  var heightOffGround = 100



  def maxObjects = objects.size

  val cameraPosition = new Vector3(256,heightOffGround,256)
  lazy val police = new Police(new Vector3(256,heightOffGround,256))
  // camera sits behind and slightly above the police, looking at it
  def setCameraPosition {
    // With the police at (256,100,256) this puts the camera at (256,120,106).
    cameraPosition.set(police.position)
    cameraPosition.z -=150
    cameraPosition.y +=20
    cam.position.set(cameraPosition)
    cam.lookAt(police.position)
  }

  lazy val text = new Text
  /**
   * The label text is built once, when hello is first used, so later changes to the score, chips
   * or health are not shown.
   */
  lazy val hello = text.addMessage("Score " + GameInfo.score + "\nChips left =" + GameInfo.chipsAlive + "\nHealth =" + GameInfo.police + "%"
    ,50,Gdx.graphics.getHeight /2,1.5f,Color.YELLOW)
  var helloX,helloY = 0f
  lazy val helloYStart = Gdx.graphics.getHeight * 0.75f

  override def create() {
    loadAssetsForMe(myAssets)
    cameraEnvironment
    setCameraPosition
    objects += background
    objects += police
    objects.foreach(_.init)
    objects.foreach(_.reset())
    text.create
    helloY = helloYStart
  }

  var display = 0
  val fps = new FPSLogger()
  var ready = false
  var xd = 1
  var yd = -1
  override def render(): Boolean = {
    // bounce the score message around the left half of the screen
    hello.label.setPosition(helloX,helloY)
    helloX+= xd
    helloY += yd
    // Reversing the step once the label leaves the range keeps it on screen; it starts at three
    // quarters of the height and moves down one unit per frame.
    if(helloY > Gdx.graphics.getHeight || helloY < 0) yd *= -1

    if(helloX < 0 || helloX > Gdx.graphics.getWidth/2) xd *= -1

    police.instance.transform.rotate(0,1,0,1.75f)
    objects.foreach(_.move(objects.toList))
    setCameraPosition
    cam.up.set(0,1,0)
    cam.update()

    modelBatch.begin(cam)
    display = 0
    for(o <- objects){
      // The background is drawn even when the visibility test fails, but any object whose display
      // flag is off is skipped.
      if ((o.shape.isVisible(o.instance.transform,cam) || o.isInstanceOf[ComputerInside]) && o.display ) {
        modelBatch.render(o.instance)
        display += 1
      }     }
    modelBatch.end()

    doDeadList
    doNewList

    text.render

    fps.log()

    // Every frame ends by calling InputHandler.ticked and returning true.
    InputHandler.ticked
    true
  }

  override def dispose() {
    modelBatch.dispose()
  }
}
