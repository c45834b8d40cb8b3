/*
 * Sends info messages to the libGDX application log, all under one shared, changeable tag.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx

object Log {

  var tag: String = "none"
  
  def info (message: String) {Gdx.app.log (tag, message)}
  
  // Debug output is disabled
  def debug (in: AnyRef*) {
    }

}
