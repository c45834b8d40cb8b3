/*
 * Calls collision on chips directly, and lets bullets meet inside the shared test game. A chip is
 * bricked only by a baddy and only once, and resurrect restores its top. A bullet passes through
 * its own kind, while a bullet already spent hits nothing more.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.math.Vector3
import org.junit.Assert._
import org.junit.Test
import org.ralmefen.goodneighbour.TestGame._
import org.ralmefen.goodneighbour.shape.{Basic, Bullet, PoliceBullet}

class CollisionTest {
  entered
  val baddy = onGL(Controller.objects.collectFirst { case b: Baddy => b }.get)
  /**
   * The material of the first part under the chip's "top" node, found by a recursive search that
   * ignores case.
   */
  def top(chip: Chip) = onGL(chip.instance.nodes.get(0).getChild("top", false, true).parts.get(0).material)

  @Test def onlyABaddyBricksAChipAndRestoringGivesBackItsTop(): Unit = {
    val chip = Tile.chips(3)
    val own = top(chip)
    val alive = GameInfo.chipsAlive
    onGL {
      chip.collision(Controller.police)
      chip.collision(PoliceBullet(new Vector3, new Vector3, Controller, 400, classOf[Police]))
    }
    assertFalse(chip.bricked)
    onGL(chip.collision(baddy))
    assertTrue(chip.bricked)
    assertSame(chip.material, top(chip))
    assertEquals(alive - 1, GameInfo.chipsAlive)
    onGL(chip.collision(baddy))
    assertEquals("bricked once", alive - 1, GameInfo.chipsAlive)
    // checkChips runs after resurrect so that chipsAlive counts the chip again.
    onGL { chip.resurrect; GameInfo.checkChips }
    assertSame(own, top(chip))
    assertEquals(alive, GameInfo.chipsAlive)
    onGL(chip.collision(baddy))
    assertTrue("can be bricked again", chip.bricked)
    onGL { chip.resurrect; GameInfo.checkChips }
  }

  @Test def bulletsPassThroughTheirOwnKindAndDieOnAnythingElse(): Unit = {
    val (policeBullets, bullets, victim) = onGL {
      // Far from every game shape. Given zero directions, these bullets stay put, so only their
      // overlaps with each other matter.
      val far = new Vector3(1500, 300, 100)
      val policeBullets = Seq.fill(2)(PoliceBullet(far.cpy, new Vector3, Controller, 400, classOf[Police]))
      val bullets = Seq.fill(2)(Bullet(far.cpy.add(0, 200, 0), new Vector3, Controller, 400, classOf[Baddy]))
      val victim = PoliceBullet(far.cpy.add(0, 200, 0), new Vector3, Controller, 400, classOf[Police])
      (policeBullets ++ bullets).foreach { b => b.init; Controller.objects += b }
      (policeBullets, bullets, victim)
    }
    def live(b: Basic) = onGL(Controller.objects.exists(_ eq b))
    frames(1)
    assertTrue((policeBullets ++ bullets).forall(live))
    onGL { victim.init; Controller.objects += victim }
    frames(1)
    assertFalse(live(victim))
    // Whichever baddy bullet meets the victim first is flagged dead along with the victim.
    // collisionCheck skips dead shapes, so the other baddy bullet finds nothing left to hit and
    // survives.
    assertEquals("a spent bullet hits nothing more", 1, bullets.count(live))
    assertTrue(policeBullets.forall(live))
    // Queues the remaining bullets for removal so they don't linger in the game shared by later
    // tests.
    onGL((policeBullets ++ bullets).foreach(Controller.addToDead))
  }
}
