package org.ralmefen.goodneighbour

import scala.collection.mutable
import scala.collection.mutable.ArrayBuffer

object RoadTree {
  abstract class Tree

  case class Leaf(x: Float, z: Float) extends Tree {
    // an id is a unique number for a coordinate
    val id = z * Tile.depth + x
    // Holds all coordinates to the "left" of this object
    // by "left" meaning coordinates with a lower id.
    // Note: not actually left, right, up, down but just a way
    // of dividing up coordinates.
    val childrenLeft: ArrayBuffer[Leaf] = ArrayBuffer()
    // Holds all coordinates with an id that is not lower than this one.
    val childrenRight: ArrayBuffer[Leaf] = ArrayBuffer()

    // add a child object to itself
    def addChild(leaf: Leaf): Unit = {
      // Equal ids go right, so a coordinate sharing this one's id ends up in childrenRight.
      if (leaf.id < this.id)
        childrenLeft += leaf
      else
        childrenRight += leaf
      Log.debug("Added leaf ", leaf, " to ", this)
    }


  }

  // A class to record the route we have taken
  // Linked to any previous ListItem object in the route taken
  case class ListItem(item: Leaf, howIGotHere: Option[ListItem] = None)

  // Store a list of all Leaf objects that we have to check
  val openList = new mutable.Stack[ListItem]()
  // Store a list of all Leaf objects that we have checked
  val closedList = new mutable.Stack[ListItem]()


  /**
   * Finds a route from the start object to the end object in the tree.
   *
   * @return list of coordinates to travel along to take is from start to end.
   */
  def search(start: Leaf, end: Leaf): ArrayBuffer[RoadTree.Leaf] = {
    // clear the lists
    openList.clear()
    // Both lists are shared object state, so every search resets them first and two overlapping
    // searches would disturb each other.
    closedList.clear()
    // ...and add our starting point
    openList.push(ListItem(start))

    // keep processing till we find a route to end
    var found = false
    var solutionsFound = 0
    // The lowest cost route we have found.
    var route: Option[ArrayBuffer[Leaf]] = None
    Log.debug("Start search from", start, " to ", end)

    // Check if the coordinates are in any list we are using.
    // If not then add them to the open list
    def addToOpenListIfNotInAnyList(children: ArrayBuffer[Leaf], next: ListItem) = {
      // Skipping coordinates already open or closed pushes each at most once, which stops two-way
      // links such as a1 and a2 from looping forever.
      children foreach { l ⇒
        val inClosedList = inList(closedList, l)
        val inOpenList = inList(openList, l)
        Log.debug("add? ", inClosedList.toString, inOpenList.toString, l)
        if (!inOpenList && !inClosedList) {
          openList.push(ListItem(l, Some(next)))
          Log.debug("added", openList)
        }
      }
    }

    // Build the route coordinates by traversing route from end to start coordinates
    // If the route is easier (ie lower) than any route previously found
    // then make it the best route
    def foundRoute(end: Leaf) = {
      Log.debug("-----------------")
      closedList.map(f ⇒ Log.debug(f))
      Log.debug("-----------------")
      // Each match walks howIGotHere back to start, so thisRoute runs from end to start and is
      // returned in that order.
      closedList.foreach { l ⇒
        if (l.item.id == end.id) {
          // go from end to start, gathering route objects
          val thisRoute = ArrayBuffer[Leaf]()
          thisRoute += l.item
          Log.debug(l.item, "   ")
          if (l.howIGotHere.isDefined)
            Log.debug("---", l.howIGotHere.get)
          if (l.howIGotHere.isDefined) {
            var li = l.howIGotHere.get
            Log.debug("****", li.item)
            thisRoute += li.item
            while (li.howIGotHere.nonEmpty) {
              Log.debug("***", li.howIGotHere.get.item)
              thisRoute += li.howIGotHere.get.item
              li = li.howIGotHere.get

            }
          }
          // record route if easiest so far
          if (route.nonEmpty && route.get.size <= thisRoute.size) {
            Log.debug("Discard route as not cheaper")
          } else {
            route = Some(thisRoute)
            if (thisRoute.size > 0) Log.debug(thisRoute.reverse)
          }
        }
      }
    }

    // Process all reachable coordinates
    while (openList.size > 0 && !found) {
      // get next coordinate
      val next = openList.pop
      // record we have processed it
      closedList.push(next)
      Log.debug("x", next.item)
      if (next.item.id == end.id) {
        // found end
        foundRoute(end)
        solutionsFound += 1
        Log.debug("solutionsFound " + solutionsFound)
        // Emptying the open list is what ends the loop after end is first reached.
        openList.clear()
      } else {
        // Keep looking
        addToOpenListIfNotInAnyList(next.item.childrenRight, next)
        addToOpenListIfNotInAnyList(next.item.childrenLeft, next)
      }
    }

    // return route coordinates
    route.get
  }

  def main(args: Array[String]) {

    val a1 = new Leaf(0, 512)
    val a2 = new Leaf(100, 512)
    val a3 = new Leaf(100, 800)
    val a4 = new Leaf(512, 800)
    val a5 = new Leaf(512, 1024)
    val a6 = new Leaf(512, 512)
    val a7 = new Leaf(1024, 512)
    val a8 = new Leaf(512, 200)
    val a9 = new Leaf(512, 0)
    val a10 = new Leaf(600, 200)
    a1.addChild(a2)
    a2.addChild(a1)
    a2.addChild(a3)
    a3.addChild(a2)
    a3.addChild(a4)
    a4.addChild(a3)
    a4.addChild(a5)
    a4.addChild(a6)
    a6.addChild(a4)
    a6.addChild(a7)
    a6.addChild(a8)
    a7.addChild(a6)
    a8.addChild(a6)
    a8.addChild(a10)
    a8.addChild(a9)
    a9.addChild(a8)
    a10.addChild(a8)

    // These links form a tree, so the only route is a10, a8, a6, a7 (end first).
    search(a7, a10)

  }

  // true if a list item refers to the same coordinate as leaf
  def inList(list: mutable.Stack[ListItem], leaf: Leaf): Boolean = {
    // The return exits inList itself at the first matching id.
    list.foreach { l ⇒ if (l.item.id == leaf.id) return true }
    false
  }
}
