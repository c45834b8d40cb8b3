/*
 * An enemy tank that drives along road points toward chips and turns to fire on the police when
 * they come within range. It adds a gun and two wheels to Controller.objects as separate objects;
 * the tank's movement object sets their transforms after its own, so they follow it. setNextLeaf
 * picks a chip, builds a route with RoadTree.search and sets how far and which way to turn. The
 * movement then turns the tank one degree per active tick and drives forward once the turn is
 * done. setStart clears all navigation and puts the tank back on a road point; it runs on the
 * first tick, after a hit and when the tank leaves the map.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.{Color, VertexAttributes}
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.{Material, Model}
import com.badlogic.gdx.math.{Quaternion, Matrix4, Vector2, Vector3}
import math._
import org.ralmefen.goodneighbour.shape._
import org.ralmefen.goodneighbour.move.{NoMovement, Movement}
import scala.collection.mutable

/**
 * baddyCounter decides three things: which Controller tick the tank moves on, where setStart
 * places it, and whether setNextLeaf looks for the nearest or the furthest chip. roadTree keys
 * have the form "x_z", as built in the movement code.
 */
case class Baddy(startPosition:Vector3 = new Vector3(), roadTree:mutable.Map[String,RoadTree.Leaf], baddyCounter:Int) extends Basic {
  lazy val headRoad = roadTree.head
  private val translation = new Vector3
  var moveit = false
  /**
   * The Wheel collision handler uses this to call beenhit on the tank that owns the wheel.
   */
  var thisbaddy = this

  val height = 10
  val radius = 25f

  /**
   * currentRoadLeaf is the leaf the tank last reached and nextRoadLeaf is the one it drives
   * toward. Both are null until setStart runs.
   */
  var currentRoadLeaf:RoadTree.Leaf = null
  var nextRoadLeaf:RoadTree.Leaf = null

  /**
   * A Controller.now time stamp. During an attack it is the moment the attack ends; afterwards it
   * is the earliest moment a new attack may start.
   */
  var attackPoliceSince = 0L
  val ATTACK_POLICE_CLICKS = 200
  /**
   * The modulo keeps the random part between 0 and 14, so the cooldown is 25000 to 25014 in the
   * units of Controller.now.
   */
  val DONT_ATTACK_FOR_ANOTHER_SECONDS = (math.random * 10000000 + 25).toInt % 15 + 25000
  var attackPolice = false
  val playerposition = new Vector3
  var distanceFromTarget = 0f
  val NEAR_TARGET = 500f
  val GENERAL_TARGET_HEIGHT = 15f
  var distanceFromPolice = 0f
  private val UNSET_DISTANCE: Float = 999999f
  /**
   * The last distance measured to nextRoadLeaf. setNextLeaf resets it to UNSET_DISTANCE so that
   * the first measurement toward a new leaf always counts as getting nearer.
   */
  var previousDistance = UNSET_DISTANCE

  var nextDestinationLeafId:String = null
  var prevDestinationLeafId:String = null
  var targetNearestLeaf:Option[RoadTree.Leaf] = None
  /**
   * diffAngle is the number of degrees still to turn. trackAngle is the accumulated heading, kept
   * in [0, 360).
   */
  var diffAngle = 0f
  var trackAngle = 0f

  /**
   * Either +1 or -1. It is the yaw step in degrees that each turning tick applies.
   */
  var turnDirection = 1
  var doneInitReset = false

  val gun = new Gun(startPosition)
  Controller.objects += gun
  /**
   * A gun barrel that rides on the tank. It copies the tank's position and yaw and pitches itself
   * by elevate degrees.
   */
  class Gun(startPosition:Vector3) extends Cuboid(textureName = "data/gun.jpg",
                             startPosition = startPosition,
                             dimensions = new Vector3(4, 4, 28),
                             radius = 0f,
                             movement = NoMovement) {
    val position = new Vector3
    val rotation = new Quaternion
    val newBullet = new Quaternion
    var elevate = 0f
    var upDown = 0
    var beat = 0

    /**
     * Moves elevate by at most one degree per call toward the target pitch. Both angles are
     * rounded to tenths first, so elevate 3.0 and a target of 3.04 both become 30 and the gun does
     * not move.
     */
    def domove (objects:List[Basic], me:Basic) {

        var myDistanceFromTarget = NEAR_TARGET + 1

        upDown = 0

        // Here myDistanceFromTarget is measured before playerposition and position are refreshed,
        // so it uses the vectors stored by the previous call.
        if (attackPolice && distanceFromPolice < NEAR_TARGET) {
          myDistanceFromTarget = position.dst(playerposition)
          Controller.police.instance.transform.getTranslation(playerposition)
          me.instance.transform.getTranslation(position)
          val degrees = (atan2(playerposition.y - position.y, myDistanceFromTarget) * 180.0d / Pi).toFloat

          val e = round(elevate * 10)
          val d = round(degrees * 10)
          if (e > d) {
            upDown = -1
          } else if (e < d) {
            upDown = 1
          }

        } else {
          // When not attacking, the gun aims at a point GENERAL_TARGET_HEIGHT up at
          // previousDistance away. For example, a previousDistance of 15 gives atan2(15, 15) = 45
          // degrees, and UNSET_DISTANCE gives almost 0.
          myDistanceFromTarget = previousDistance
          val degrees = (atan2(GENERAL_TARGET_HEIGHT, myDistanceFromTarget) * 180.0d / Pi).toFloat

          val e = round(elevate * 10)
          val d = round(degrees * 10)
          if (e > d) {
            upDown = -1
          } else if (e < d) {
            upDown = 1
          }

          myDistanceFromTarget = previousDistance * 1.25f
        }

        elevate = elevate + upDown

        // The barrel sits at the tank's x and z, at a fixed height of 20, with the tank's
        // rotation, and is then pitched about its own x axis.
        me.instance.transform.getTranslation(position)
        me.instance.transform.getRotation(rotation)
        position.y = 20f
        instance.transform.set(rotation)
        instance.transform.setTranslation(position)
        instance.transform.rotate(1, 0, 0, elevate)

        beat += 1

        // Firing happens on every 50th call, but only during an attack with the police inside
        // NEAR_TARGET.
        if (attackPolice && beat % 50 == 0 && myDistanceFromTarget < NEAR_TARGET) {
          fireGun
        }

    }

    /**
     * The barrel's local -Z axis, rotated into world space and scaled to length 5, becomes the
     * bullet direction. The start point is pushed 5 × 4 = 20 units ahead of the barrel. Because
     * the bullet ignores Baddy, it passes through tanks.
     */
    def fireGun {
      val baseDirection = new Vector3(0, 0, -1)
      val translation = new Vector3
      instance.transform.getTranslation(position)
      instance.transform.getRotation(rotation)
      translation.set(baseDirection)
      translation.mul(rotation).nor().scl(5.0f)
      var offset = new Vector3(translation)
      position.add(offset.scl(4.0f))

      val b = new Bullet(startPosition = position, startdirection = translation, controller = Controller, MAX_DISTANCE = 400, ignore = classOf[Baddy])
      b.init
      b.reset
      Controller.objects += b
      upDown = 0
    }
  }

  /**
   * A wheel's own move does nothing. WheelMovement, called from the tank's movement, places it
   * instead. A police bullet that hits a wheel counts as a hit on the tank.
   */
  case class Wheel(startPosition:Vector3 = new Vector3(),
                   radius:Float = 4,
                   var movement:Movement) extends Basic {
    lazy val genModel = Common.assets.get("data/tankwheel.g3db", classOf[Model])
    val shape: CollideShape = new CollideSphere(radius)
    override def move(objects:List[Basic]) {}
    override def collision(other:Basic) {
      other match {
        case f:PoliceBullet => thisbaddy.beenhit
        case _ => movement.collision(this)
      }
    }
  }
  /**
   * The wheels sit 28 units to each side on the tank's local x axis and start their rocking in
   * opposite phase (1 and -1).
   */
  val BODY_AWAY = 28
  val wheel1 = new Wheel(startPosition = startPosition, movement = WheelMovement(BODY_AWAY,1))
  wheel1.movement.iam = wheel1.instance
  Controller.objects += wheel1
  val wheel2 = new Wheel(startPosition = startPosition, movement = WheelMovement(-BODY_AWAY,-1))
  wheel2.movement.iam = wheel2.instance
  Controller.objects += wheel2

  /**
   * The leaves still to visit. The top of the stack is the next one to drive to.
   */
  val route = new mutable.Stack[RoadTree.Leaf]
  val position = new Vector3
  val chippos = new Vector3
  var currentChipDestination:Option[Chip] = None

  /**
   * The first reset runs before startPosition is moved to the chosen road point. The init or reset
   * below runs after it.
   */
  def setStart {
    reset
    bigflash
    nextRoadLeaf = null
    diffAngle = 0
    trackAngle = 0
    distanceFromTarget = 0
    nextDestinationLeafId = null
    prevDestinationLeafId = null
    targetNearestLeaf = None
    route.clear
    currentRoadLeaf = null

    currentChipDestination.map(f => f.target = false)
    currentChipDestination = None

    instance.transform.setTranslation(startPosition)

    prevDestinationLeafId = nextDestinationLeafId
    // roadTree is a mutable Map, so this list follows the map's iteration order. For example, with
    // 33 points the first baddy starts at index 32 / 8 = 4.
    val roadPointList = roadTree.toList
    // the first baddy starts an eighth of the way along the road points, the others at the last one
    var which = if (baddyCounter == 0) {
      (roadPointList.size - 1) / 8
     }else{
       roadPointList.size - 1
     }
    Log.debug(baddyCounter.toString,"  which="+which, "  size="+roadPointList.size,"   ")
    currentRoadLeaf = roadPointList(which)._2
    startPosition.set(currentRoadLeaf.x,height,currentRoadLeaf.z)
    // init runs only on the first call. Later calls only reset.
    if (!doneInitReset) {
      init
      reset
    } else {
      reset
    }
    doneInitReset = true
    Log.debug("Baddy startPosition", currentRoadLeaf, "  position ", startPosition, "  next", nextRoadLeaf)
    // setNextLeaf does not read its argument. The route was cleared above, so it picks a chip and
    // plans a new route.
    setNextLeaf(nextDestinationLeafId)
    translation.x = 0f
    translation.z = 0f
  }

  val material = new Material(ColorAttribute.createDiffuse(Color.RED))
  val shape: CollideShape = new CollideSphere(radius = radius)
  val attributes = VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates

  /**
   * Places a wheel 7 below the tank, offset sideways, and rocks it along z. Starting at 1 with dir
   * 1, backforward steps 1, 2, … 6, flips direction, then runs down to -6 and flips again, so it
   * stays within ±6.
   */
  case class WheelMovement(offset:Float,backforwardstart:Float) extends Movement {
    val position = new Vector3
    val rotation = new Quaternion
    val newBullet = new Quaternion
    var backforward = backforwardstart
    var dir = backforwardstart

    override def move (objects:List[Basic], me:Basic) {
      me.instance.transform.getTranslation(position)
      me.instance.transform.getRotation(rotation)
      position.y = position.y - 7
      iam.transform.set(rotation)
      iam.transform.setTranslation(position)
      iam.transform.translate(offset,0,0)
      iam.transform.translate(0,0,backforward)
      backforward = backforward + dir
      if (backforward < -5 || backforward > 5) {
        dir *= -1
      }
    }
  }

  // Applied once, at construction, to the tank's initial transform.
  instance.transform.rotate(0, 1, 0, -90)

  var movement: Movement = new Movement {

    private val position = new Vector3
    // The heading state and the whole transform saved when an attack starts, so they can be
    // restored when it ends.
    private var oldDiffAngle = 0f
    private var oldTrackAngle = 0f
    private var oldMatrix:Matrix4 = null

    // Finds the unbricked chip nearest to currentPosition, by its start position, and returns the
    // road point nearest that chip. It returns None when every chip is bricked.
    private def getNearestChipToKill(currentPosition:Vector3):Option[RoadTree.Leaf] = {

      var nearest:Option[Chip] = None

      var distance = 10000000000000f

      val cl = Tile.chips.filter(f => f.bricked == false)

      cl.foreach(c => {

        var d = c.startPosition.dst(currentPosition)

        if (nearest.isEmpty || d < distance) {
          distance = d
          nearest = Some(c)
        }
      })
      if (nearest.nonEmpty) Tile.getNearestRoadPoint(nearest.get.startPosition) else None
    }

    override def move (objects:List[Basic], me:Basic) {

      // each baddy only moves on its own tick
      if (baddyCounter == Controller.tick % Tile.MAX_BADDIES) {

        val t = new Timer("Baddy move")

        Controller.police.instance.transform.getTranslation(playerposition)

        me.instance.transform.getTranslation(position)

        // Distance from the baddy to the police; 1e9f when there is no next leaf keeps both attack tests false.
        distanceFromPolice = if (nextRoadLeaf == null) 1e9f else position.dst(playerposition)

        // An attack starts once the cooldown has passed and the police are within 500. It lasts
        // 5000 units of Controller.now.
        if (!attackPolice && attackPoliceSince < Controller.now && distanceFromPolice < NEAR_TARGET) {
          attackPolice = true
          attackPoliceSince = Controller.now + 5000
          oldDiffAngle = diffAngle
          oldTrackAngle = trackAngle
          oldMatrix = instance.transform.cpy()
        }

        // An attack ends on timeout, when the police are out of range, or when stopFiringAtPolice
        // is set. Restoring the saved matrix undoes the turning done while attacking; the tank
        // does not translate in the attack branch.
        if (attackPolice && (attackPoliceSince < Controller.now || distanceFromPolice >= NEAR_TARGET || Controller.stopFiringAtPolice > 0)) {
          attackPolice = false
          attackPoliceSince = Controller.now + DONT_ATTACK_FOR_ANOTHER_SECONDS
          diffAngle = oldDiffAngle
          trackAngle = oldTrackAngle
          instance.transform.set(oldMatrix)
        }

        if (attackPolice && distanceFromPolice < NEAR_TARGET) {
          // The bearing of the tank from the police in the XZ plane. diffAngle is rebuilt from it
          // on every tick and kept in [0, 360). For example, a trackAngle of 0 and a bearing of 90
          // give 90.
          var degrees = (atan2(position.z - playerposition.z, position.x - playerposition.x) * 180.0d / Pi).toFloat
          diffAngle = 180 - trackAngle - degrees

          if (diffAngle >= 360) {
            diffAngle -= 360
          }

          if (diffAngle < 0) {
            diffAngle += 360
          }

          // Angles under one degree count as facing the police, and no turn is made.
          if (diffAngle > -1 && diffAngle < 1) {

          } else {
            // Above 180 the tank turns by the turnDirection that setNextLeaf last set; otherwise
            // it turns +1 degree.
            if (diffAngle>180) {
              me.instance.transform.rotate(0, 1, 0, turnDirection)
              trackAngle = trackAngle + turnDirection
              if (trackAngle >= 360) {
                trackAngle -= 360
              }
              if (trackAngle < 0) {
                trackAngle += 360
              }

              diffAngle -= 1
            } else {
              me.instance.transform.rotate(0, 1, 0, 1)
              trackAngle = trackAngle + 1
              if (trackAngle >= 360) {
                trackAngle -= 360
              }
              if (trackAngle < 0) {
                trackAngle += 360
              }

              diffAngle += 1
            }
          }

        } else {
          // Only true before the first setStart, so the first active tick sets the tank up.
          if (currentRoadLeaf == null) {
            setStart
          }

          if (nextRoadLeaf != null) {
            // diffAngle from setNextLeaf lies in [0, 180]. A value of 37, for example, means 37
            // ticks of turning one degree each before the tank drives.
            if (diffAngle <= 0) {
              me.oldPosition.set(me.instance.transform)
              var distanceFromTargetBefore = position.dst(nextRoadLeaf.x, height, nextRoadLeaf.z)
              if (moveit) {
                // Movement is along local -Z. At 3000 and a frame time of 1/60 s, that is 3000 ×
                // 0.125 / 60 = 6.25 units per active tick. Within 10 units the speed drops to 200
                // so the tank does not overshoot.
                val speed = if (distanceFromTargetBefore < 10) 200 else 3000
                var t = new Vector3(0, 0, speed).scl(-0.125f * Gdx.graphics.getDeltaTime())

                me.instance.transform.translate(t)
              }

              me.instance.transform.getTranslation(position)

              // This local value hides the field of the same name.
              var distanceFromTarget = position.dst(nextRoadLeaf.x, height, nextRoadLeaf.z)

              // A leaf counts as reached when the tank is within 6 units and the distance has
              // started to grow, meaning it has just passed the closest point.
              if (distanceFromTarget < 6  && distanceFromTarget > previousDistance) {
                prevDestinationLeafId = nextDestinationLeafId
                currentRoadLeaf = nextRoadLeaf

                targetNearestLeaf = getNearestChipToKill(position)

                if (targetNearestLeaf.isDefined){
                    nextDestinationLeafId = s"${targetNearestLeaf.get.x.toInt}_${targetNearestLeaf.get.z.toInt}"

                  // setNextLeaf ignores the id. It pops the next leaf of the existing route and
                  // only plans again once the stack is empty.
                  setNextLeaf(nextDestinationLeafId)
                }

              } else {
                previousDistance = distanceFromTarget
              }
            } else {
              me.instance.transform.rotate(0, 1, 0, turnDirection)
              trackAngle = trackAngle + turnDirection
              if (trackAngle >= 360) {
                trackAngle -= 360
              }
              if (trackAngle < 0) {
                trackAngle += 360
              }

              diffAngle -= 1
            }
          }

        }
        // A tank that leaves the map, below -32 or beyond Tile.MAXX or Tile.MAXZ, starts over.
        me.instance.transform.getTranslation(position)
        if (position.x < -32) {
          setStart
        } else if (position.x > Tile.MAXX) {
          setStart
        } else if (position.z < -32) {
          setStart
        } else if (position.z > Tile.MAXZ) {
          setStart
        }
        me.collisionCheck(objects, classOf[Baddy])
        // The gun and wheels copy the tank's final transform, so they must run after the tank has
        // moved.
        gun.domove(objects,me)
        wheel1.movement.move(objects,me)
        wheel2.movement.move(objects,me)
        t.mark
      }
    }
    override def collision (me:Basic) {
    }
  }

  /**
   * Hits are ignored while getFlash is positive. Each accepted hit adds EXPLOSION_PIXELS + 1
   * explosions, because the range is inclusive, and then restarts the tank.
   */
  def beenhit {
    if (getFlash <= 0) {
      GameInfo.baddyHit
      instance.transform.getTranslation(position)
      for(x <- 0 to Common.EXPLOSION_PIXELS) {
        val explosion = new GroundExplosion(position)
        Controller.objects += explosion
        explosion.init
        explosion.reset
      }
      setStart
    }
  }

  /**
   * The gun is set up together with the tank. The wheels are not initialised here.
   */
  override def init {
    gun.init
    super.init
  }

  override def reset = {
    gun.reset
    super.reset
  }

  /**
   * Looks for the unbricked chip closest to position, other than the current destination, within
   * 100 units. It returns that chip with true, or None with false when there is none.
   */
  def abandonChipIfOneNearer(chip:Option[Chip],position:Vector3):(Option[Chip], Boolean) = {
    var nearest = currentChipDestination
    var ret:Option[Chip] = None
    var doit = false
    var distance = 100f
    Tile.chips.foreach(c => {
      c.instance.transform.getTranslation(chippos)

      var d = chippos.dst(position)
      if (!c.bricked && !currentChipDestination.contains(c)) {
        if (d < distance) {
          distance = d
          nearest = Some(c)
          ret = nearest
          Log.debug("One nearer ",c +"  "+d)
          doit = true
        }
      }
    })
    (ret, doit)
  }

  /**
   * When the route is empty, the current chip is kept if it is still unbricked. Otherwise an even
   * baddyCounter picks the nearest unbricked, untargeted chip and an odd one picks the furthest,
   * because its distance starts at 0.
   */
  def setNextLeaf(duffNewDest:String) {
    moveit = true
    instance.transform.getTranslation(position)
    var result:Option[String] = None
    val roadPointList = roadTree.toList
    if (route.length == 0) {
      Log.debug("ROUTE DONE ????" + route.length)
      var nearest:Chip = currentChipDestination.getOrElse(null)
      Log.debug("currentChipDestination=",currentChipDestination)
      if (currentChipDestination.isEmpty || currentChipDestination.get.bricked) {
        var distance = if (baddyCounter % 2 == 0) 100000000f else 0f

        Log.debug("Number of chips "+Tile.chips.length)

        Tile.chips.foreach(c => {
          c.instance.transform.getTranslation(chippos)

          var d = chippos.dst(position)
          if (!c.bricked && !c.target) {
            if (baddyCounter % 2 == 0) {
              if (d < distance) {
                distance = d
                nearest = c
                Log.debug("Maybe ",c +" "+d)
              }
            } else {
              if (d > distance) {
                distance = d
                nearest = c
                Log.debug("Further, maybe ",c +" "+d)

              }
            }
          } else {
            Log.debug("Skipped ",c +" "+d)

          }
        })
      }

      // Tile.chips(0) is the fallback when nothing was picked, even if that chip is already
      // targeted.
      var search = if (nearest==null) Tile.chips(0) else nearest

      Log.debug("Picked ",search)

      if (search != null) {
        currentChipDestination = Some(search)

        // The destination is the road point whose key equals the chip's mapCoord. destRoadLeaf(0)
        // throws if there is none.
        val destRoadLeaf = for (l <- roadPointList if (l._1 == search.mapCoord)) yield l

        Log.debug("points =",roadPointList)

        Log.debug("CURRENT",currentRoadLeaf," GO TO CHIP ",destRoadLeaf,s"[$search]")

        // The destination is the road point whose key equals the chip's mapCoord. destRoadLeaf(0)
        // throws if there is none.
        var newRoute = RoadTree.search(currentRoadLeaf, destRoadLeaf(0)._2)

        // A one-leaf route means the tank is already at that chip, so the route is planned to
        // another untargeted chip, or to chips(0) if there is none.
        if (newRoute.length == 1) {
          if (search.mapCoord == prevDestinationLeafId) {
            val destRoadLeaf = for (l <- roadPointList if (l._1 != search.mapCoord)) yield l
            prevDestinationLeafId = destRoadLeaf(0)._1
          }
          val otherChip = for (c <- Tile.chips if (!currentChipDestination.contains(c) && c.target==false)) yield c
          val destRoadLeaf = if (otherChip.length != 0) {
            for (l <- roadPointList if (l._1 == otherChip(0).mapCoord)) yield l
          } else {
            for (l <- roadPointList if (l._1 == Tile.chips(0).mapCoord)) yield l
          }

          newRoute = RoadTree.search(currentRoadLeaf, destRoadLeaf(0)._2)

          Log.debug("!!!!!!! BACK AGAIN ",newRoute,"  ",prevDestinationLeafId,"   ",search)
        }

        Log.debug("!!!!!!! NEW ROUTE ",newRoute)
        route.clear
        // pushAll leaves the last element of newRoute on top. That element is popped and
        // discarded, and the next pop gives the leaf to drive to.
        route.pushAll(newRoute)
        val c = route.pop//don't need this one
        // Other tanks skip targeted chips when choosing. setStart clears the flag.
        currentChipDestination.map(f => f.target=true)
        Log.debug("!!!!!!!, got rid of current ",c," NEW route ",route)
      } else {
        route.clear
        moveit = false
      }
    }

    if (route.length>0) {

      nextRoadLeaf = route.pop
      Log.debug("CURRENT ",currentRoadLeaf," GO TO ",nextRoadLeaf)
      var currentAngle = new Vector2(currentRoadLeaf.x, currentRoadLeaf.z)
      var nextAngle = new Vector2(nextRoadLeaf.x, nextRoadLeaf.z)
      // The heading, in degrees, from the current leaf to the next one. For example, with
      // diffAngle 0 and trackAngle 0, a next heading of 90 gives diffAngle 90 and turnDirection
      // -1. A heading of 270 gives 270, which is folded to 90 with turnDirection +1.
      var next = nextAngle.sub(currentAngle).nor().angle()

      var zeroTo360 = if (trackAngle - next < 0) trackAngle - next + 360 else trackAngle - next

      if (diffAngle < 0) {
        diffAngle += 360
      }

      if (diffAngle>=360)
        diffAngle -= 360

      if (diffAngle<=90 || diffAngle>=290) {
        diffAngle = trackAngle + next
        turnDirection = -1
      } else {
        diffAngle = 360 - next - trackAngle
        turnDirection = 1
      }
      if (diffAngle < 0) {
        diffAngle += 360
      }
      if (diffAngle >= 360) {
        diffAngle -= 360
      }

      // Folding keeps each turn under 180 degrees by turning the other way.
      if (diffAngle >= 180) {
        diffAngle = 360 - diffAngle
        turnDirection *= -1
      }

      translation.x = currentRoadLeaf.x - (nextRoadLeaf.x)
      translation.z = currentRoadLeaf.z - (nextRoadLeaf.z)
    } else {
      translation.x = 5
      translation.z = 0
    }
    // With UNSET_DISTANCE, the arrival test cannot pass until a real distance to the new leaf has
    // been recorded.
    previousDistance = UNSET_DISTANCE
  }

  override def move(objects:List[Basic]) {
    movement.move(objects, this)
  }
  override def collision(other:Basic) {
    other match {
      // A police bullet hitting the body counts as a hit. Any other contact goes to the movement's
      // collision handler, which does nothing.
      case f:PoliceBullet => thisbaddy.beenhit
      case _ => movement.collision(this)
    }
  }

  /**
   * Loaded from Common.assets the first time it is used. dispose releases it.
   */
  lazy val genModel = Common.assets.get("data/alientank.g3db", classOf[Model])

  def dispose() {
   genModel.dispose
  }
}
