/*
 * Keeps a list of on-screen text labels and draws them through a libGDX Stage, using a FreeType
 * font built once on first use. addMessage styles a label, records it and adds it to the stage.
 * create rebuilds the stage from the recorded list. Each frame, render lets every MyLabel run its
 * countdown before the stage draws.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import scala.collection.mutable.ArrayBuffer
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.graphics.g2d.BitmapFont

/** displaying text on the screen */

case class Text() {

  lazy val stage = new Stage
  
  lazy val font:BitmapFont = {
    val parameter = new FreeTypeFontParameter()
		parameter.size = 20
		parameter.borderColor = Color.RED
		parameter.mono = true

		val generator = new FreeTypeFontGenerator(Gdx.files.internal("data/OpenSans-Bold.ttf"))
		val font = generator.generateFont(parameter)
		// The generator is released once the font is built.
		generator.dispose()
		font.ownsTexture
		font.setColor(Color.WHITE)
		font
  }
  
  val textMessages = ArrayBuffer[MyLabel]()
  
  def initText(label: Label,x:Int,y:Int,scale:Float) = {
    label setWrap (true)
    // Labels wrap at three quarters of the screen width.
    label setWidth (Gdx.graphics.getWidth * 0.75f)
    if (x >= 0) {
      label setX (x)
    } else {
        // Negative x centres the label: on an 800-wide screen the label is 600 wide, so x = 400
        // - 300 = 100.
        label setX (Gdx.graphics.getWidth / 2 - label.getWidth / 2)
    }
    label setY (y)
    // The height divides as an Int first, so a 600-pixel screen gives 3 times scale, and any
    // height under 200 gives 0.
    val theScale = (Gdx.graphics.getHeight() / 200) * scale
    // A scale of 0 keeps the style's default font scale.
    if (scale != 0) {
      label setFontScale (theScale, theScale)
    }
    label
  }
  
  def addMessage(text:String,x:Int=0,y:Int=0,scale:Float=1f,useColour:Color=new Color(255f,255f,0f,0.85f)) = {
    val label = new Label(text,new LabelStyle(font,useColour))
    initText(label,x,y,scale)
    val l = MyLabel(label)
    textMessages += l
    stage.addActor(l.label)
    l
  }
   
  /**
   * Empties only the list, and actors stay on the stage until create runs.
   */
  def clear {
    textMessages.clear
  }
  
  def create(){
    stage.clear
    for ( l <- textMessages ) {
      stage.addActor(l.label)
    }
  }
  
  def render {
    for ( l <- textMessages ) {
      l.render
    }
    stage.draw()
  }
}

case class MyLabel(label:Label) {
  
  var visible:Float = 0 
  var timed = false
    
  /**
   * Starts a countdown of time seconds that render shows the label for.
   */
  def display(time:Int) {
    timed = true
    visible = time
  }
  
  def render {
    if (timed) {
	    // Labels never given a display time are left as they are.
	    if (visible > 0) {
	      label.setVisible(true)
	      visible -= Gdx.graphics.getDeltaTime()
	    } else {
	      timed = false
	      label.setVisible(false)
	    }
    }
  }
}
