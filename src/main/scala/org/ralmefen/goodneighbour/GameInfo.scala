/*
 * Holds global mutable game state; isGameOver reads chipsAlive, so checkChips must run first to
 * recount unbricked chips.
 */
package org.ralmefen.goodneighbour

object GameInfo {

  var score:Int = 0
  var chipsAlive:Int = 0

  var police = 100

  def setup={
    score = 0
    police = 100
  }
  
  def baddyHit = score += 1

  def checkChips:Unit={
    chipsAlive = 0
    Tile.chips.foreach{
      c => if (c.bricked==false) chipsAlive +=1
    }
  }

  def isGameOver:Boolean = if (chipsAlive>0) false else true
  
  def policeHit = police += -10
  
}
