package org.ralmefen.goodneighbour

import com.badlogic.gdx.backends.lwjgl3.{Lwjgl3Application, Lwjgl3ApplicationConfiguration}

/** The desktop start. */
object Main {
  def main(args: Array[String]): Unit = {
    val game = new MyBlockTexture
    game.androidFalse
    val config = new Lwjgl3ApplicationConfiguration
    config.setTitle(LoadingController.TITLE)
    // The game steps its flight and gravity once a frame, for 60 frames a second, also where there is no vsync
    config.setForegroundFPS(60)
    new Lwjgl3Application(game, config)
  }
}
