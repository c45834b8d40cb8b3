/*
 * A short-lived red box particle that drifts at random fixed speeds each move call and, after
 * about three seconds of frame time, passes itself to Controller.addToDead. The constructor body
 * always replaces any movement passed in with this drift.
 */
package org.ralmefen.goodneighbour.shape

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d._
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import org.ralmefen.goodneighbour.move.Movement
import org.ralmefen.goodneighbour.Controller
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute

case class GroundExplosion(startPosition:Vector3 = new Vector3, 
    radius:Float=0,
    var movement:Movement = null) extends Basic{
  /**
   * Red stays full while green and blue each fall in [0, 0.25), so each piece is a slightly varied
   * red.
   */
  val randomred = new Color(1f, math.random.toFloat / 4, math.random.toFloat/4, 1)
  val material = new Material(ColorAttribute.createDiffuse(randomred))
  val attributes = Usage.Position | Usage.Normal | Usage.TextureCoordinates
  lazy val genModel = modelBuilder.createBox(10f, 10f, 10f, 
      material, 
      attributes)
  val shape = new CollideSphere(radius)
  
  def move(objects:List[Basic]) = movement.move(objects, this)
  def collision(other:Basic) = movement.collision(this)
  
  // remaining lifetime in seconds
  var clicks = 3f

  movement = new Movement(){ 
    private val speedy = (math.random.toFloat * 1.5f)
    // (random*10 - 5)/10 maps [0,1) to [-0.5,0.5), e.g. 0.8 gives 0.3; speedy is never negative,
    // so pieces never sink.
    private val xspeed = ((math.random * 10  - 5) / 10).toFloat
    private val zspeed = ((math.random * 10  - 5) /10).toFloat
	def move(objects:List[Basic], me:Basic) = {
	  me.instance.transform.translate(xspeed, speedy, zspeed)
      // At 60 frames per second, 3 seconds of delta time lasts about 180 move calls.
      clicks -= Gdx.graphics.getDeltaTime()
      if(clicks<0) Controller.addToDead(me)
    }
  }

  def dispose = {
		genModel.dispose()
  }
    
}
