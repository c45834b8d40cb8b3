package org.ralmefen.goodneighbour

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.{FPSLogger, GL20}
import com.badlogic.gdx.InputMultiplexer

class MyBlockTexture extends ApplicationAdapter {
  var game: BaseController         = Controller
  var thiscontroller: BaseController = LoadingController
  var nowForGame: Boolean          = false
  /**
   * Counts down once per render; game.create runs once, on the fifth render, after which the
   * counter stays negative.
   */
  var gameCreate                   = 4 // Create game after a few cycles
  
  def androidFalse {
    Common.android = false
  }

  /**
   * The splash ends ten seconds after this object is built.
   */
  val splash: Long                   = System.currentTimeMillis + 10000
 
 
  override def create(): Unit = {    
    thiscontroller.create
        
    InputHandler.controller = thiscontroller
    val multiplexer = new InputMultiplexer();
    multiplexer.addProcessor (InputHandler);
    Gdx.input.setInputProcessor (multiplexer);
  }
     
  val fps = new FPSLogger

  override def render(): Unit = {
    Gdx.gl.glViewport (0, 0, Gdx.graphics.getWidth, Gdx.graphics.getHeight)
    
    Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT)

    // Use the current controllers camera
    thiscontroller.cam.update

    // Render the current controller
    val r = thiscontroller.render
    
    // Check for end of game
    if (nowForGame && !r) {
      EndGame.create
      thiscontroller = EndGame
    }   

    if (gameCreate == 0) {
      gameCreate = -1
      game.create
    }
    gameCreate -= 1
    
    // Happens at most once, after game.create has run: the loading controller is disposed and the game takes over.
    if (nowForGame == false && gameCreate < 0 && (System.currentTimeMillis > splash || InputHandler.fire || InputHandler.touched)) {
      thiscontroller.dispose
      thiscontroller = game
      nowForGame = true
    }
  }

  override def dispose(): Unit = {
    // Cleanup even if not current controller
    Controller.dispose
  }

}
