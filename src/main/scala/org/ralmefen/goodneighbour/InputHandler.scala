/*
 * Turns touchscreen gestures into steering flags that other code can poll: left, right, forward,
 * backward, thrust and fire. Presses are measured against fractions of the screen: a tap in the
 * top-left zone toggles thrust, and holding the bottom-left corner sets fire. Vertical drags on
 * the right edge or a small top-left corner set forward or backward, and horizontal drags along
 * the bottom middle set left or right. Once a direction is set, switching it waits until ticked,
 * called per frame, counts sinceLastChange down to zero.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.Gdx

object InputHandler extends InputAdapter {

	var controller:BaseController = null
			
	var touchStart = new Vector2(0f, 0f)
						
	var left = false
	var right = false
	var forward = false
	var backward = false
	var thrust = false
	var fire = false
		
	/**
	 * Minimum drag distance in pixels, by integer division: a screen 800 wide gives 4.
	 */
	val sensitive = Gdx.graphics.getWidth() / 200
	/**
	 * Set when a press begins in the thrust zone, so thrust only toggles if the release is there
	 * too.
	 */
	var maybeThrust = false
	
	var touched = false
			
	lazy val screenWidth = Gdx.graphics.getWidth()
	lazy val screenHeight  = Gdx.graphics.getHeight()
	
	val THRUST = 0.3f
	val FIRE = 0.1f
			
	override def touchDown(screenX:Int, screenY:Int, pointer:Int, button:Int) = {
                  touched = true
	      
		touchStart.x = screenX
		touchStart.y = screenY		
		
		val now = System.currentTimeMillis()		
		val since = now - sinceLastTap
		sinceLastTap = now
		fire = false
		
		maybeThrust = false
		
		println(screenX, screenWidth * THRUST, screenY, screenHeight*THRUST)
		// On an 800 by 480 screen the thrust zone is x below 240 and y below 144, since libGDX
		// touch coordinates start at the top-left.
		if (screenX< screenWidth * THRUST && screenY< screenHeight*THRUST) {
		      println("THRUST!!!!!")
			maybeThrust = true
		}
		
		if (screenX < screenWidth * FIRE && screenY > screenHeight - screenHeight* FIRE) {
		    fire = true
		}

		true
	}

	override def touchUp(screenX:Int, screenY:Int, pointer:Int, button:Int) = {
		// Lifting the finger stops all steering and firing; only thrust persists, as a toggle.
		left = false
		right = false
		forward = false
		backward = false
		fire = false
		
		if (maybeThrust && screenX< screenWidth * THRUST && screenY< screenHeight*THRUST) {
			 thrust = !thrust
			 println("THRUST   ", thrust)
			 if (thrust) {
			   	Sound.playthrust
			 } else {
			   	Sound.thrustStop 
			 }
		}
		maybeThrust = false
		touched = false

		true
	}
			
	var sinceLastChange = 0f 
	var sinceLastTap = 0l
	val DELAY = 0.1f
			
	def ticked {    
	    sinceLastChange -= Gdx.graphics.getDeltaTime()
	    
	}
	
	override def touchDragged(screenX:Int, screenY:Int, pointer:Int) = {
	       // right edge or top-left corner: vertical drags steer forward/backward
	       if (screenX > screenWidth * 0.85 || (screenX< screenWidth * 0.15 && screenY< screenHeight*0.25)) {
	    	    
	    	 	// A direction is taken at once when none is set; otherwise a change waits out the
	    	 	// DELAY from the last one.
	    	 	if (( !forward && !backward) || sinceLastChange <=0) {
					val diff = screenY-touchStart.y
	               
	    	 	    if (Math.abs(diff) > sensitive){
	    	 	        forward = false
	    	 	        backward = false

	    	 	        // Screen y grows downward, so dragging up gives a negative diff, which
	    	 	        // means forward.
	    	 	        if (diff < 0) {
	    	 	          forward = true
	    	 	        } else {
	    	 	          backward = true 
	    	 	        }
	    	 	        // Later changes are measured from this new start point, so a continued
	    	 	        // drag must travel sensitive pixels again.
	    	 	        touchStart.y = screenY
	    	 	        
	    	 	        sinceLastChange = DELAY

	    	 	    }
	    	 	}
	    	} else if (screenY > screenHeight*0.75f && screenX > screenWidth*0.15 && screenX < screenWidth* 0.85f) {
	    	    // bottom middle: horizontal drags steer left/right
	    		if ((!left && !right) || sinceLastChange <=0) {
			    val diff = screenX-touchStart.x                   
			 	    if (Math.abs(diff) > sensitive){ 	    	    			 	    	    	 	       
			 	        left = false
			 	        right= false
			 	        
			 	        if (diff < 0) {
			 	          left = true 
			 	        } else {
			 	          right = true
			 	        }
			 	       
			 	        sinceLastChange = DELAY
			 	         
		 	   	      	touchStart.x = screenX
			 	    }	 	    
				}
	    	 }
	    
		 
		 true;
		 
	}
	
	override def mouseMoved(screenX:Int, screenY:Int) = {
		true
	}
}
