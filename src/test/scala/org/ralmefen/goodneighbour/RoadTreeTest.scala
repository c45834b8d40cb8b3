/*
 * Builds small road graphs by hand and checks RoadTree.search. The route runs from the end back to
 * the start through linked leaves, a search from a leaf to itself gives just that leaf, and an
 * unreachable target throws NoSuchElementException.
 */
package org.ralmefen.goodneighbour

import org.junit.Assert._
import org.junit.Test
import org.ralmefen.goodneighbour.RoadTree.{Leaf, search}

class RoadTreeTest {
  /**
   * Links each consecutive pair both ways: a, b, c gives a-b and b-c in both directions. The tests
   * accept the link in either childrenLeft or childrenRight.
   */
  def road(points: Leaf*): Unit = points.sliding(2).foreach { case Seq(a, b) => a.addChild(b); b.addChild(a) }

  @Test def mainSearchesItsTree(): Unit = RoadTree.main(Array())

  @Test def aRouteRunsFromTheEndBackToTheStartAlongTheRoads(): Unit = {
    val a = Leaf(0, 0); val b = Leaf(0, 128); val c = Leaf(128, 128); val d = Leaf(128, 0); val e = Leaf(256, 0)
    road(a, b, c, d, a) // a loop, linked both ways
    road(d, e)
    val route = search(a, e)
    assertSame(e, route.head)
    assertSame(a, route.last)
    route.sliding(2).foreach { case Seq(x, y) => assertTrue(x.childrenLeft.contains(y) || x.childrenRight.contains(y)) }
    assertEquals(Seq(b), search(b, b))
  }

  @Test(expected = classOf[NoSuchElementException]) def withNoRouteTheSearchFails(): Unit = {
    val a = Leaf(0, 0); val b = Leaf(0, 8)
    road(a, b)
    search(a, Leaf(512, 512))
  }
}
