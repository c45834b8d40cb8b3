/*
 * Draws a texture sprite that bounces around the screen, placing its label 50 units above the
 * sprite's corner each frame.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor

case class Finger(var upDown:Float, var leftRight:Float, var xx:Float, var yy:Float, texture:Texture, label: MyLabel) extends Actor{

  val mywidth = texture.getWidth
  val myheight = texture.getHeight
  // The given x is shifted left by the texture width, so it marks the sprite's right edge.
  xx = xx - mywidth

  override def draw(batch: Batch,parentAlpha:Float) ={
    batch.draw(texture, xx, yy, mywidth,myheight)
    label.label.setPosition(xx,yy+50)
    yy = yy+upDown
    xx = xx+leftRight
    // Position advances inside draw, so speed is per frame; passing a screen edge flips that
    // axis's sign.
    if (xx<0 || xx > Gdx.graphics.getWidth - mywidth) leftRight = leftRight*(-1)
    if (yy<0 || yy > Gdx.graphics.getHeight - myheight) upDown = upDown*(-1)
  }

}
