/*
 * Flies the police craft in the shared test game with held keys. It checks thrust, gravity,
 * turning and pitch, wrapping at the world edges, crashing into the ground, firing, being hit by a
 * baddy bullet, and restoring a bricked chip by landing low on it. Before each test, place puts
 * the craft back level at (256, 100, 256) and holds the baddies' fire, because the game carries on
 * from one test into the next.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.math.Vector3
import org.junit.Assert._
import org.junit.{Before, Test}
import org.ralmefen.goodneighbour.TestGame._
import org.ralmefen.goodneighbour.shape.{Bullet, PoliceBullet}

class PoliceTest {
  /**
   * entered runs first so that Controller.police exists.
   */
  val police = { entered; Controller.police }

  /** Puts the police level at (x, y, z), facing -z, out of its crash freeze, with the baddies holding fire. */
  @Before def place(): Unit = place(256, 100, 256)
  def place(x: Float, y: Float, z: Float): Unit = onGL {
    police.animateDying = police.NOT_DYING
    police.landed = false
    police.pitch = 0
    police.rotationAround.setToScaling(3, 3, 3).setTranslation(x, y, z)
    police.instance.transform.set(police.rotationAround)
    Controller.stopFiringAtPolice = 1000
  }
  def at = onGL(police.instance.transform.getTranslation(new Vector3))
  /**
   * Vector3.rot applies only the 3x3 part of the matrix, so position does not count, and nor
   * removes the scale of 3. The x and y of the result show turn and pitch.
   */
  def nose = onGL(new Vector3(0, 0, -1).rot(police.instance.transform).nor())
  def bullets = onGL(Controller.objects.collect { case b: PoliceBullet => b })

  @Test def keyboardThrustsTurnsPitchesAndFallsUnderGravity(): Unit = {
    frames(30, Keys.T)
    assertTrue("thrust lifts", at.y > 110)
    val y = at.y
    frames(10)
    assertEquals("gravity pulls 0.5 a frame", y - 5, at.y, 0.01)
    frames(10, Keys.LEFT)
    assertTrue("LEFT turns left", nose.x < -0.5)
    place()
    frames(10, Keys.RIGHT)
    assertTrue("RIGHT turns right", nose.x > 0.5)
    place()
    frames(5, Keys.UP)
    assertTrue("UP lifts the nose", nose.y > 0.2)
    place()
    frames(5, Keys.DOWN)
    assertTrue("DOWN drops the nose", nose.y < -0.2)
  }

  @Test def flyingOffAnEdgeWrapsRoundTheWorld(): Unit = {
    place(-301, 100, 256)
    frames(1)
    assertEquals(Tile.MAXX.toFloat, at.x, 0.01)
    place(256, 100, Tile.MAXZ + 301)
    frames(1)
    assertEquals(1f, at.z, 0.01)
  }

  @Test def touchingTheGroundCostsHealthAndLiftsThePoliceBack(): Unit = {
    place(256, 0, 256)
    val health = GameInfo.police
    frames(1)
    assertEquals(health - 10, GameInfo.police)
    assertEquals(100f, at.y, 0.01)
    assertTrue("explosion", onGL(Controller.objects.exists(_.isInstanceOf[shape.GroundExplosion])))
    frames(1, Keys.T)
    assertEquals("frozen while it explodes", 100f, at.y, 0.01)
  }

  @Test def spaceFiresABulletAheadThatFliesFourHundredUnits(): Unit = {
    val before = bullets
    frames(1, Keys.SPACE)
    frames(1, Keys.SPACE)
    val fired = bullets.filterNot(b => before.exists(_ eq b))
    assertEquals("rate limited", 1, fired.size)
    val bullet = fired.head
    // The bullet should be at 256 - 40 - 80 = 136 along z, within 1. Since the craft faces -z, the
    // bullet moves toward lower z.
    assertEquals("two steps of 40", 256 - 40 - 80, onGL(bullet.instance.transform.getTranslation(new Vector3)).z, 1)
    // At 40 per step the bullet has travelled 80 at this point and 400 after eight more frames,
    // which is not yet more than its range of 400. One more frame takes it to 440, and it is
    // removed.
    frames(8)
    assertTrue(bullets.exists(_ eq bullet))
    frames(1)
    assertFalse("gone past 400", bullets.exists(_ eq bullet))
    Thread.sleep(120)
    frames(1, Keys.SPACE)
    assertTrue("fires again after 100 ms", bullets.exists(b => !before.exists(_ eq b) && (b ne bullet)))
  }

  @Test def aBaddyBulletCostsTenHealthOnceAndHoldsTheBaddiesFire(): Unit = {
    // The bullet starts on the craft's own position, so it hits in the first frame.
    place(256, 300, 256)
    val health = GameInfo.police
    val bullet = onGL {
      val b = Bullet(at, new Vector3(0, 0, 1), Controller, 400, classOf[Baddy])
      b.init
      Controller.objects += b
      b
    }
    frames(1)
    assertEquals(health - 10, GameInfo.police)
    assertEquals(2f, Controller.stopFiringAtPolice, 0.001)
    assertFalse(onGL(Controller.objects.exists(_ eq bullet)))
    frames(92)
    assertEquals("flies on from the safe height", 100f, at.y, 2)
  }

  @Test def landingLowOnABrickedChipRestoresIt(): Unit = {
    val chip = Tile.chips.head
    val baddy = onGL(Controller.objects.collectFirst { case b: Baddy => b }.get)
    // Bricks the first chip through a baddy collision and recounts, so that chipsAlive is one
    // lower before the landing.
    onGL { chip.collision(baddy); GameInfo.checkChips }
    val alive = GameInfo.chipsAlive
    assertTrue(chip.bricked)
    frames(1)
    assertTrue("flying high does not restore", chip.bricked)
    // Low at y 20 over the chip's centre, one frame lands the craft and unbricks the chip. The
    // craft then rests at that height.
    place(chip.startPosition.x, 20, chip.startPosition.z)
    frames(1)
    assertFalse(chip.bricked)
    assertEquals(alive + 1, GameInfo.chipsAlive)
    assertTrue(police.landed)
    val y = at.y
    frames(5)
    assertEquals("rests on the chip", y, at.y, 0.01)
  }
}
