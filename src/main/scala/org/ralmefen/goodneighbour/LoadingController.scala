/*
 * Runs the title screen. It loads its assets, builds the background and police objects, and adds
 * help messages and finger actors to a stage. Each frame it slides the welcome text, spins the
 * police model, moves all objects and renders the ones that pass the visibility test. It then
 * applies the dead and new lists and draws the stage and text. The assets are loaded in create
 * before setCameraPosition first touches the lazy police object.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.FPSLogger
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g3d._
import com.badlogic.gdx.math._
import com.badlogic.gdx.scenes.scene2d.Stage

object LoadingController extends BaseController {
  
  lazy val modelBatch        = new ModelBatch ()
  lazy val stage             = new Stage ()
   
  /**
   * Each path is paired with the class it is loaded as; create later fetches finger.png back by
   * this same path.
   */
  val myAssets               = Array[(String, Class[_])] (
    ("data/computerinside.g3db", classOf[Model]),
    ("data/finger.png", classOf[Texture]),
    ("data/hero.g3db", classOf[Model])
  )
  
  lazy val background        = new ComputerInside (new Vector3 ())

  def maxObjects: Int        = objects.size

  var heightOffGround        = 100
  /**
   * Built once from the initial height of 100, so changing heightOffGround later does not move
   * this vector.
   */
  val cameraPosition         = new Vector3 (256, heightOffGround, 256)
  lazy val police            = new Police (new Vector3 (256, heightOffGround, 256))
  lazy val text              = new Text
                        
  val TITLE                  = "CPU Police"
  lazy val hello             = text.addMessage ("Welcome to\n" + TITLE, 50, Gdx.graphics.getHeight / 2, 2, Color.YELLOW)
  var helloX: Float          = 0
  var helloY: Float          = 0                       
                        
  /**
   * Puts the camera 150 behind and 20 above the police, aimed at it; police at (256,100,256) gives
   * camera (256,120,106).
   */
  def setCameraPosition: Unit = {
    cameraPosition.set(police.position)
    cameraPosition.z        -= 150
    cameraPosition.y        += 20
    cam.position.set (cameraPosition)
    cam.lookAt (police.position)
  }
  
  /**
   * Three quarters of the screen height, e.g. 600 on an 800-pixel screen.
   */
  lazy val helloYStart       = Gdx.graphics.getHeight * 0.75f
    
  override def create(): Unit = {
    Common.loadAssetsForMe (myAssets)
    cameraEnvironment
        
    setCameraPosition

    // Create game objects
    objects += background
    objects += police
    objects.foreach (o => o.init)
    objects.foreach (o => o.reset)
                     
    val msg =
"""Stop virus trashing your CPU's
When they are infected land on CPU to restore. Try and destroy virus tanks"""                  
    text.addMessage (msg, 256, (Gdx.graphics.getHeight * 0.3f).toInt, 1, Color.LIGHT_GRAY)
    text.create
     
    helloY = helloYStart
    
    val fingerTexture = Common.assets.get ("data/finger.png", classOf[Texture])
    
    stage.addActor (new Finger (3, 0, Gdx.graphics.getWidth - 100, 400, fingerTexture, text.addMessage ("Up/Down", 0, 0, 1, Color.RED)))
    stage.addActor (new Finger (0, 3, Gdx.graphics.getWidth / 2, 0, fingerTexture, text.addMessage ("Left/Right", 0, 0, 1, Color.RED)))
    stage.addActor (new Finger (0, 0, 256, Gdx.graphics.getHeight - 256, fingerTexture, text.addMessage ("Thrust", 0, 0, 1, Color.RED)))
    stage.addActor (new Finger (0, 0, 256, 0, fingerTexture, text.addMessage ("Fire", 0, 0, 1, Color.RED)))
  }
  
  var display                = 0
  
  val fps                    = new FPSLogger
  var ready                  = false

  override def render(): Boolean = {
    
    // The position is applied before the step, so the first frame shows (0, helloYStart) and each
    // later frame is one pixel right and down.
    hello.label.setPosition (helloX, helloY)
    helloX += 1
    helloY -= 1
    
    police.instance.transform.rotate (0,1,0,1.75f)
    
    // Make everything move. Objects will be added to newList and
    // dead objects to die list during the next loop. We do this
    // so we don't modify the objects collection while iterating
    // over it
    objects.foreach (o => o.move(objects.toList))
                                          
    setCameraPosition
    cam.up.set (0,1,0)
    cam.update ()

    // Only render objects that are (probably) visible
    modelBatch.begin (cam)
    // Counts the models actually drawn this frame.
    display = 0
    objects.foreach (o => {
        // The background skips the visibility test, but every object still needs its display flag
        // set.
        if ((o.shape.isVisible(o.instance.transform, cam) || o.isInstanceOf[ComputerInside]) && o.display == true) {
          modelBatch.render (o.instance)
          display += 1
        }
      }
    )
    modelBatch.end ()

    // Move objects from newList to the main list and
    // remove dead objects
    doDeadList
    doNewList
    
    stage.draw()
    text.render    
    
    fps.log    
    
    InputHandler.ticked
    
    // helloY falls by 1 per frame, so it first drops below helloYStart - 5 on the sixth frame;
    // ready stops the text from being reset again.
    if (helloY < helloYStart - 5 && ready == false) {
      hello.label.setText (TITLE + "\nPRESS SCREEN\n")
      hello.label.invalidateHierarchy
      ready = true
    }
    
    // This screen never reports that it has ended.
    true
  }
  
  override def dispose(): Unit = {
    modelBatch.dispose
    stage.dispose
    text.stage.dispose
  }
}
