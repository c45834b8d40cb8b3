/*
 * Drives the two baddies of the shared test game and checks their road following, their choice of
 * chip, respawning after leaving the world, attacking the police and being shot. Every read or
 * write of game state goes through onGL so that it runs on the GL thread. frames advances the game
 * one controller render at a time.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.math.Vector3
import org.junit.Assert._
import org.junit.Test
import org.ralmefen.goodneighbour.TestGame._
import org.ralmefen.goodneighbour.shape.{Basic, Bullet, GroundExplosion, PoliceBullet}

class BaddyTest {
  val baddies = { entered; onGL(Controller.objects.collect { case b: Baddy => b }.toList) }
  def at(b: Basic) = onGL(b.instance.transform.getTranslation(new Vector3))
  def count(kind: Class[_]) = onGL(Controller.objects.count(kind.isInstance(_)))
  /**
   * Takes the police out of its dying animation, marks it landed and puts it, scaled by 3, at (x,
   * y, z). The baddy tests use this to keep the police wherever they want it.
   */
  def holdPolice(x: Float, y: Float, z: Float): Unit = onGL {
    val police = Controller.police
    police.animateDying = police.NOT_DYING
    police.landed = true
    police.rotationAround.setToScaling(3, 3, 3).setTranslation(x, y, z)
    police.instance.transform.set(police.rotationAround)
  }
  /**
   * done is by-name, so it is checked again before every frame. At most limit frames run: 3000
   * frames at 60 a second allow 50 seconds of game time. If done is still false after that, the
   * assertion fails.
   */
  def frameUntil(limit: Int)(done: => Boolean): Unit = {
    var n = 0
    while (!done && n < limit) { frames(1); n += 1 }
    assertTrue("within " + limit + " frames", done)
  }

  @Test def baddiesDriveRoadPointByRoadPointToBrickChips(): Unit = {
    // A huge fire hold keeps the baddies from shooting, so only their driving is observed.
    onGL(Controller.stopFiringAtPolice = 1e6f)
    val b = baddies.head
    val alive = GameInfo.chipsAlive
    var last = b.currentRoadLeaf
    var hops = 0
    // Every time currentRoadLeaf changes, the new leaf must be a left or right child of the
    // previous one. The loop ends once some chip has been bricked.
    frameUntil(3000) {
      val now = b.currentRoadLeaf
      if ((now ne last) && last != null) {
        assertTrue("a road neighbour", last.childrenLeft.contains(now) || last.childrenRight.contains(now))
        hops += 1
      }
      last = now
      GameInfo.chipsAlive < alive
    }
    assertTrue(hops > 0)
    val chip = Tile.chips.find(_.bricked).get
    // Each part under a bricked chip's top node now shows the chip's own material.
    onGL(chip.instance.nodes.get(0).getChild("top", false, true).parts.forEach(p => assertSame(chip.material, p.material)))
    frames(1)
    assertTrue(Controller.scoreText.label.getText.toString.contains("Chips=" + GameInfo.chipsAlive + " "))
    // If no unbricked destination has been chosen yet, the right side of || waits up to 3000 more
    // frames, and its assertion fails the test if none appears.
    assertTrue("goes on to another chip", b.currentChipDestination.exists(!_.bricked) || { frameUntil(3000)(b.currentChipDestination.exists(!_.bricked)); true })
  }

  @Test def anEvenBaddyHeadsForTheNearestFreeChipAndAnOddOneForTheFarthest(): Unit = { frames(1); onGL {
    val fallback = Tile.chips(0)
    for (b <- baddies) {
      b.currentChipDestination.foreach(_.target = false)
      b.currentChipDestination = None
      b.route.clear()
      fallback.target = true // claimed, so the fallback chip is never the right choice
      val from = b.instance.transform.getTranslation(new Vector3)
      def away(c: Chip) = c.instance.transform.getTranslation(new Vector3).dst(from)
      val free = Tile.chips.filter(c => !c.bricked && !c.target).map(away)
      b.setNextLeaf("")
      // An even baddyCounter must pick the shortest distance among free chips, and an odd one the
      // longest.
      assertEquals(if (b.baddyCounter % 2 == 0) free.min else free.max, away(b.currentChipDestination.get), 0.001)
    }
    fallback.target = false
  }}

  @Test def aBaddyAlreadyAtTheChipItPicksHeadsForAnother(): Unit = { frames(1); onGL {
    val b = baddies.find(_.baddyCounter % 2 == 0).get // it picks the nearest free chip: the one it stands at
    b.currentChipDestination.foreach(_.target = false)
    b.currentChipDestination = None
    b.route.clear()
    val chip = Tile.chips.find(!_.target).get
    // Makes an untargeted chip free and puts the baddy on that chip's road leaf. setNextLeaf must
    // then move it off the leaf it already stands on.
    chip.resurrect
    val leaf = b.roadTree(chip.mapCoord)
    b.currentRoadLeaf = leaf
    b.nextRoadLeaf = null
    b.instance.transform.setTranslation(leaf.x, b.height, leaf.z)
    b.setNextLeaf("")
    assertNotNull("a road point to drive to", b.nextRoadLeaf)
    assertNotSame(leaf, b.nextRoadLeaf)
  }}

  @Test def aBaddyThatLeavesTheWorldRespawns(): Unit = {
    val b = baddies.head
    // Negative x puts the baddy outside the world. Two frames later it must be back at its start
    // and flashing.
    onGL(b.instance.transform.setTranslation(-40, 10, 256))
    frames(2)
    assertEquals(b.startPosition, at(b))
    assertTrue(b.getFlash > 0)
  }

  @Test def aBaddyFarFromThePoliceDrivesOnAndOneNearAttacks(): Unit = {
    val b = baddies.head
    b.attackPoliceSince = 0 // it has not attacked lately
    onGL(Controller.stopFiringAtPolice = 0)
    val from = at(b)
    // Places the police half of the 2048-wide world away on both axes. For example, from x 300 it
    // goes to (300 + 1024) % 2048 = 1324, so the baddy keeps driving.
    holdPolice((from.x + 1024) % 2048, 100, (from.z + 1024) % 2048)
    frames(300)
    assertFalse(b.attackPolice)
    assertTrue("still driving", at(b).dst(from) > 50)
    frameUntil(3000)(Tile.chips.forall(_.startPosition.dst(at(b)) > 120)) // chips stop bullets
    val health = GameInfo.police
    // 20 above the baddy and 150 along z is near enough to draw fire. One hit costs 10 health and
    // sets the hold to 2, after which the baddy stops attacking.
    val p = at(b).add(0, 20, 150)
    holdPolice(p.x, p.y, p.z)
    frames(2)
    assertTrue(b.attackPolice)
    frameUntil(3000)(GameInfo.police < health)
    assertEquals(health - 10, GameInfo.police)
    assertEquals(2f, Controller.stopFiringAtPolice, 0.001)
    frames(2)
    assertFalse("holds fire", b.attackPolice)
  }

  @Test def aPoliceBulletOnABodyOrAWheelScoresOnceWhileTheBaddyFlashes(): Unit = {
    val b = baddies.last
    def shoot(target: Basic): Unit = onGL {
      // Starts the police bullet on the target's own position with a tiny step, so it collides in
      // the next frame. It has a range of 400 and ignores Police.
      val bullet = PoliceBullet(target.instance.transform.getTranslation(new Vector3), new Vector3(0, 0, 0.1f), Controller, 400, classOf[Police])
      bullet.init
      Controller.objects += bullet
    }
    Thread.sleep(2100) // any flash from an earlier respawn wears off
    val score = GameInfo.score
    val explosions = count(classOf[GroundExplosion])
    onGL(b.instance.transform.setTranslation(1000, 10, 1000))
    shoot(b)
    frames(1)
    assertEquals(score + 1, GameInfo.score)
    // One hit adds EXPLOSION_PIXELS ground explosions plus one more: 10 + 1 = 11.
    assertEquals(explosions + Common.EXPLOSION_PIXELS + 1, count(classOf[GroundExplosion]))
    assertEquals("respawned", b.startPosition, at(b))
    shoot(b)
    frames(1)
    assertEquals("no hit while it flashes", score + 1, GameInfo.score)
    assertEquals("the bullet is spent", 0, count(classOf[PoliceBullet]))
    // Waits past the 2000 ms flash so the next hit can score again, this time on a wheel.
    Thread.sleep(2100)
    frames(2)
    shoot(b.wheel1)
    frames(1)
    assertEquals(score + 2, GameInfo.score)
  }
}
