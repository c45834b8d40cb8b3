package org.ralmefen.goodneighbour

import org.junit.Assert._
import org.junit.Test

class TitleTest {
  @Test def titleScreenSlidesWelcomeThenAsksForAPress(): Unit = {
    val texts = TestGame.titleTexts
    assertEquals("Welcome to\nCPU Police", texts.head)
    assertEquals("CPU Police\nPRESS SCREEN\n", texts(5))
    assertEquals(Seq("Up/Down", "Left/Right", "Thrust", "Fire"), TestGame.fingers)
    assertTrue(LoadingController.objects.exists(_.isInstanceOf[ComputerInside]))
    val spin = new com.badlogic.gdx.math.Quaternion
    LoadingController.police.instance.transform.getRotation(spin)
    assertTrue("the police spins", spin.getYaw != 0f)
  }
}
