/*
 * Holds what every game screen shares: a perspective camera built on first use, a lit environment
 * and the list of live shapes. Each screen supplies create, render and dispose. Removal happens in
 * two steps: addToDead flags a shape dead and queues it, and doDeadList later takes each queued
 * shape out of objects, so asking for a removal never changes objects while it is being walked.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.g3d.Environment
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight
import org.ralmefen.goodneighbour.shape.Basic
import scala.collection.mutable.ArrayBuffer

/** A screen of the game: its camera, lights and live shapes. */
trait BaseController {
  lazy val cam = {
    val c = new PerspectiveCamera(67, Gdx.graphics.getWidth, Gdx.graphics.getHeight)
    c.near = 1f
    c.far = 6000f
    c
  }
  val environment = new Environment
  val objects = ArrayBuffer[Basic]()
  private val deadList = ArrayBuffer[Basic]()
  private val newList = ArrayBuffer[Basic]()

  def create(): Unit
  /** @return true while the screen goes on */
  def render(): Boolean
  def dispose(): Unit

  def cameraEnvironment: Unit = {
    environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.6f, 0.6f, 0.6f, 1f))
    environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f))
    cam.update()
  }

  def addToDead(b: Basic): Unit = {
    b.dead = true
    deadList += b
  }

  /**
   * Matches by reference, because a case-class shape such as Bullet can equal another one whose
   * fields are the same. A queued shape that is no longer in objects gives index -1 and is
   * skipped.
   */
  def doDeadList: Unit = {
    deadList.foreach { b =>
      val i = objects.indexWhere(_ eq b)
      if (i >= 0) objects.remove(i)
    }
    deadList.clear
  }

  def doNewList: Unit = {
    objects ++= newList
    newList.clear
  }
}
