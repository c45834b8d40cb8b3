/*
 * Checks the state just after a press leaves the title. Controller takes over and the HUD starts
 * at score 0 with 16 chips and full health. Each of the 4 x 4 floor tiles has a 512-pixel texture
 * and a road point at its centre, and each of the two baddies has its gun and both wheels in the
 * object list.
 */
package org.ralmefen.goodneighbour

import org.junit.Assert._
import org.junit.Test

class EnterGameTest {
  @Test def aPressLeavesTheTitleForTheWorldBuiltOnTheFifthFrame(): Unit = {
    val (controller, hud) = TestGame.entered
    assertSame(Controller, controller)
    assertEquals("Score 0 Chips=16 Health=100%", hud)
    for (x <- 0 until 4; z <- 0 until 4) {
      val floor = Tile.tiles(x)(z)
      assertEquals(512, floor.texture.getWidth)
      // The road key of tile (x, z) is its centre in world units. For example, tile 1, 2 gives
      // 1*512+256 and 2*512+256, so the key is 768_1280.
      assertTrue("roads of data/0_0 in tile " + x + "," + z, floor.localRoadTree.contains(s"${x * 512 + 256}_${z * 512 + 256}"))
    }
    assertEquals(16, Tile.chips.size)
    assertTrue(Tile.chips.forall(c => Controller.objects.contains(c)))
    val baddies = Controller.objects.collect { case b: Baddy => b }
    assertEquals(2, baddies.size)
    baddies.foreach { b =>
      assertTrue(Controller.objects.exists(_ eq b.gun))
      assertTrue(Controller.objects.exists(_ eq b.wheel1))
      assertTrue(Controller.objects.exists(_ eq b.wheel2))
    }
  }
}
