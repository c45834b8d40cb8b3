/*
 * Models a stationary sphere of radius 50 that Baddy hits wear down. Each Baddy hit while degraded
 * is positive lowers degraded and asks GameInfo to recheck chips. The first such hit also saves
 * the instance's materials and paints them red. resurrect resets degraded to ALIVE and puts the
 * saved materials back.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.math._
import org.ralmefen.goodneighbour.Common._
import org.ralmefen.goodneighbour.move.{Movement, NoMovement}
import org.ralmefen.goodneighbour.shape.{Basic, CollideShape, CollideSphere}
import scala.collection.JavaConversions._

case class Chip(startPosition: Vector3 = new Vector3(), chipobj: String, mapCoord: String, var degraded: Int = 1, var target: Boolean = false) extends Basic {
  override def move(objects: List[Basic]): Unit = {}

  val radius: Float = 50
  override var movement: Movement = NoMovement

  val ALIVE = 1

  val material = new Material(ColorAttribute.createDiffuse(Color.RED))
  val shape:CollideShape=new CollideSphere(radius)

  lazy val genModel: Model = {
    assets.get(chipobj, classOf[Model])
  }
  val thischip=this
  override def collision( other: Basic): Unit = {
    val t=new Timer("Chip collision")
    other match {
      case p: Baddy => {
        // With the default degraded of 1, the first hit drops it to 0 and later hits are ignored;
        // from 3, it turns red at once but reacts to three hits.
        if (degraded > 0) {
          movement.collision(this)
          degraded -= 1;
          // Guarding with bricked saves the originals only once, before red overwrites them.
          if (!bricked) {
            // paint the chip red: every material and the "top" node parts
            bricked = true
            original = new Array[Material](instance.materials.size)
            for (i <- 0 until instance.materials.size)
              {
               original(i)=instance.materials.get(i)
               instance.materials.set(i, material)
              }
            for (n <- instance.nodes) {
              val top = for (c <- n.getChildren if c.id == "top") yield c
              top.foreach(p => p.parts.foreach(pp => pp.material = material))
            }
          }
          GameInfo.checkChips
        }
      }
      case _ =>
    }
    t.mark()
  }

  def resurrect: Unit = {
    degraded=ALIVE
    if (bricked) {
      bricked = false

      for (n <- instance.nodes) {
        val top = for (c <- n.getChildren if c.id == "top") yield c
        // Every top part gets the single saved originalTop.
        top.foreach(p => p.parts.foreach(pp => pp.material = originalTop))
      }
      for (i <- 0 until original.length)
        instance.materials.set(i, original(i))
    }
  }

  /**
   * This initializer runs before the constructor loop below; moving the loop above it would reset
   * originalTop to null.
   */
  var originalTop: Material=null
  var original: Array[Material] = null
  var bricked: Boolean = false

  // remember the material of the "top" node so resurrect can restore it
  for (n <- instance.nodes) {
    val top = for (c <- n.getChildren if c.id == "top") yield c
    // With several top parts, the last one visited is kept.
    top.foreach(p => p.parts.foreach(pp => originalTop = pp.material))
  }

  def dispose(): Unit = {
    genModel.dispose
  }
}
