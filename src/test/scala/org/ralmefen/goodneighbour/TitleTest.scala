/*
 * Checks the title screen's message sequence, its control labels, the loading scene's objects and
 * spin, and where a negative-x Text label lands.
 */
package org.ralmefen.goodneighbour

import org.junit.Assert._
import org.junit.Test
import com.badlogic.gdx.Gdx

class TitleTest {
  @Test def titleScreenSlidesWelcomeThenAsksForAPress(): Unit = {
    val texts = TestGame.titleTexts
    assertEquals("Welcome to\nCPU Police", texts.head)
    // Index 5 is the sixth title message, which ends with a newline after the press prompt.
    assertEquals("CPU Police\nPRESS SCREEN\n", texts(5))
    assertEquals(Seq("Up/Down", "Left/Right", "Thrust", "Fire"), TestGame.fingers)
    assertTrue(LoadingController.objects.exists(_.isInstanceOf[ComputerInside]))
    val spin = new com.badlogic.gdx.math.Quaternion
    LoadingController.police.instance.transform.getRotation(spin)
    assertTrue("the police spins", spin.getYaw != 0f)
    val centred = TestGame.onGL(new Text().addMessage("A message at a negative x is centred on the screen", -1).label)
    // The label's midpoint must equal half the screen width to within one pixel.
    assertEquals(TestGame.onGL(Gdx.graphics.getWidth / 2f), centred.getX + centred.getWidth / 2, 1)
  }
}
