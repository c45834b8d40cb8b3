/*
 * Bricks chips through collisions with a baddy. It checks that the game ends only at zero chips
 * and that the app then switches to EndGame, whose text shows the final score and bounces from
 * side to side. Afterwards it resurrects every chip and sets GameInfo up again so that later tests
 * get a fresh game.
 */
package org.ralmefen.goodneighbour

import org.junit.Assert._
import org.junit.Test
import org.ralmefen.goodneighbour.TestGame._

class EndGameTest {
  @Test def withNoChipAliveTheEndScreenBouncesTheFinalScore(): Unit = {
    entered
    val baddy = onGL(Controller.objects.collectFirst { case b: Baddy => b }.get)
    onGL(Tile.chips.tail.foreach(_.collision(baddy)))
    assertTrue("one chip left: the game goes on", frames(1))
    assertEquals(1, GameInfo.chipsAlive)
    assertFalse(GameInfo.isGameOver)
    onGL(Tile.chips.head.collision(baddy))
    assertEquals(0, GameInfo.chipsAlive)
    assertTrue(GameInfo.isGameOver)
    onGL(app.render())
    assertSame(EndGame, app.thiscontroller)
    onGL(app.render())
    assertEquals(s"Score ${GameInfo.score}\nChips left =0\nHealth =${GameInfo.police}%", EndGame.hello.label.getText.toString)
    assertTrue(EndGame.objects.exists(_.isInstanceOf[Police]))
    val x = EndGame.helloX
    onGL(app.render())
    // Each render moves helloX by one.
    assertEquals(x + 1, EndGame.helloX, 0.001)
    // Starting from 321, two renders bring helloX back to 321, so it stepped once each way.
    onGL { EndGame.helloX = 321; app.render(); app.render() }
    assertEquals("turns back past the middle", 321f, EndGame.helloX, 0.001)
    onGL { Tile.chips.foreach(_.resurrect); GameInfo.checkChips }
    GameInfo.setup
    assertEquals("a new game starts at full health", 100, GameInfo.police)
  }
}
