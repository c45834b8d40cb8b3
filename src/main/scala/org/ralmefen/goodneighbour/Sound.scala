/*
 * Loads four sound files through libGDX as Music objects when this object is first used, and
 * offers methods that play each one and stop the thrust sound.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music

object Sound {
  private val fire: Music = Gdx.audio.newMusic(Gdx.files.internal("data/fire.mp3"))
  private val hit: Music = Gdx.audio.newMusic(Gdx.files.internal("data/hit.mp3"))
  private val baddyhit: Music = Gdx.audio.newMusic(Gdx.files.internal("data/baddyhit.mp3"))
  private val thrust: Music = Gdx.audio.newMusic(Gdx.files.internal("data/thrust.mp3"))

  /**
   * The body is empty, but calling it forces the object to initialise, so all four files load at
   * that point.
   */
  def create: Unit = {
  }
  
  def playFire: Unit = {
    fire.play()
  }

  def playHit {
    hit.play()
  }
  
  def playBaddy {
    baddyhit.play()
  }
  
  def playthrust {
    thrust.play()
  }
  
  def thrustStop {
    thrust.stop()
  }

}
