/*
 * Feeds touches straight to InputHandler on a 640 x 480 window and checks the flags it sets. A tap
 * that both starts and ends in the top-left corner toggles thrust. Drags along the right edge and
 * the bottom steer, with a dead zone and a hold delay, while the middle steers nothing. Holding
 * the bottom-left corner fires.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.math.Vector3
import org.junit.Assert._
import org.junit.Test
import org.ralmefen.goodneighbour.TestGame._
import org.ralmefen.goodneighbour.shape.PoliceBullet

/** The window is 640 x 480. */
class InputHandlerTest {
  import InputHandler._
  // Entering first makes the game and its Controller exist before any touch arrives.
  entered

  /**
   * Down and up happen in one GL task, with no frame between them.
   */
  def tap(x: Int, y: Int, upX: Int, upY: Int): Unit = onGL { touchDown(x, y, 0, 0); touchUp(upX, upY, 0, 0) }

  @Test def aTapInTheTopLeftCornerTogglesThrustAndTheCraftClimbs(): Unit = {
    val police = Controller.police
    onGL {
      police.animateDying = police.NOT_DYING
      police.landed = false
      police.rotationAround.setToScaling(3, 3, 3).setTranslation(256, 100, 256)
      police.instance.transform.set(police.rotationAround)
      // The fire hold keeps baddy bullets from knocking the craft about while it climbs.
      Controller.stopFiringAtPolice = 1000
    }
    tap(20, 20, 30, 30)
    assertTrue(thrust)
    frames(30)
    assertTrue(onGL(police.instance.transform.getTranslation(new Vector3)).y > 110)
    tap(20, 20, 400, 400)
    assertTrue("a touch that ends outside the corner does not toggle", thrust)
    tap(400, 400, 20, 20)
    assertTrue("nor one that starts outside it", thrust)
    tap(20, 20, 20, 20)
    assertFalse(thrust)
  }

  @Test def dragsSteerInTheirZonesAndHoldForADelay(): Unit = {
    onGL {
      touchDown(630, 240, 0, 0)
      // A 2-pixel drag stays within the sensitivity, while the later 40-pixel drag upward sets
      // forward.
      touchDragged(630, 238, 0)
      assertFalse("within the sensitivity", forward || backward)
      touchDragged(630, 200, 0)
      assertTrue(forward)
      // Dragging past the start point does not flip to backward until the delay ends, and seven
      // ticked calls use up that delay.
      touchDragged(630, 260, 0)
      assertTrue("held until the delay runs out", forward && !backward)
      (1 to 7).foreach(_ => ticked)
      touchDragged(630, 280, 0)
      assertTrue(backward && !forward)
      touchUp(630, 280, 0, 0)
      assertFalse(forward || backward)

      // Near the bottom middle, sideways drags set left or right and clear forward and backward.
      touchDown(320, 460, 0, 0)
      touchDragged(300, 460, 0)
      assertTrue(left && !forward && !backward)
      (1 to 7).foreach(_ => ticked)
      touchDragged(340, 460, 0)
      assertTrue(right && !left)
      touchUp(340, 460, 0, 0)

      touchDown(320, 240, 0, 0)
      touchDragged(320, 100, 0)
      touchDragged(100, 240, 0)
      assertFalse("the middle steers nothing", forward || backward || left || right)
      touchUp(100, 240, 0, 0)
    }
  }

  @Test def holdingTheBottomLeftCornerFires(): Unit = {
    def bullets = onGL(Controller.objects.count(_.isInstanceOf[PoliceBullet]))
    // Sleeps past the 100 ms gap that PoliceTest shows between shots, so the first frame is free
    // to fire.
    Thread.sleep(120)
    onGL(touchDown(10, 470, 0, 0))
    assertTrue(fire)
    val before = bullets
    frames(1)
    assertEquals(before + 1, bullets)
    onGL(touchUp(10, 470, 0, 0))
    assertFalse(fire)
    onGL(touchDown(10, 240, 0, 0))
    assertFalse("only the corner fires", fire)
    onGL(touchUp(10, 240, 0, 0))
  }
}
