/*
 * The player's craft. Each frame, handleInput reads keyboard or on-screen input to turn, pitch and
 * thrust the craft, pulls it down with gravity, wraps it round the edges of the tile area and
 * fires at a limited rate. Before moving, handleInput saves oldPos; collision uses it to put the
 * craft back when it lands on a chip. A bullet hit or touching the ground calls policeHit, which
 * sets animateDying, so input is ignored until the countdown reaches NOT_DYING again.
 */
package org.ralmefen.goodneighbour

import com.badlogic.gdx.math.{Matrix4, Quaternion, Vector3}
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import org.ralmefen.goodneighbour.shape.{Bullet, Basic, CollideShape, CollideSphere}
import com.badlogic.gdx.graphics.g3d._
import org.ralmefen.goodneighbour.move.{Movement, NoMovement}
import org.ralmefen.goodneighbour.shape.GroundExplosion
import org.ralmefen.goodneighbour.shape.PoliceBullet

case class Police(startPosition:Vector3 = new Vector3) extends Basic {   // player position
  val radius = 25f
  val speed = 16
  val baseSpeed = if (Common.android) 112 else 225
  /**
   * Degrees per frame scaled by frame time, so turning runs at 225 degrees a second; at 60 fps
   * that is 3.75 degrees a frame.
   */
  def rot = 225 * Gdx.graphics.getDeltaTime
  val FIRE_AWAY = 80  // put bullet beyond radius of police (which is a sphere))
  val INITIAL_FIRE = 3
  var thrust = 0f
  val gravity = 0.5f
  val maxY = 5
  val rotationAround = new Matrix4()
  var landed = false
  /**
   * Starts at 0, not NOT_DYING, so the first handleInput call only counts down and resets it, and
   * input is read from the second frame on.
   */
  var animateDying = 0f
  val NOT_DYING = 99999

  override def init {
    instance.transform.scl(3)
    super.init
    position.set(startPosition)
    instance.transform.setTranslation(position)
    // rotationAround keeps the scale, the turn and the position; pitch is applied on top of it
    // each frame.
    rotationAround.set(instance.transform)
    rotationAround.setTranslation(position)
  }
  override var movement: Movement = NoMovement
  val position = new Vector3(startPosition)
  val direction = new Vector3()
  val material = new Material(ColorAttribute.createDiffuse(Color.RED))
  val shape: CollideShape = new CollideSphere(radius)
  val attributes = Usage.Position | Usage.Normal | Usage.TextureCoordinates

  lazy val genModel = Common.assets.get("data/hero.g3db", classOf[Model])

  override def move(objects:List[Basic]) {
    val t = new Timer("Police move")
   collisionCheck (objects, classOf[PoliceBullet])
    t.mark
  }

  override def collision (other:Basic) {
    val t = new Timer("Police collision")
    other match {
      // A chip only counts within three chip heights of the ground. Moving back to oldPos undoes
      // this frame's move, and landed stops gravity.
      case c:Chip if position.y <= (Tile.CHIP_HEIGHT * 3) => // allow some height to collect a chip
        c.resurrect
        instance.transform.setTranslation(oldPos)
        instance.transform.getTranslation(position)
        landed = true
        GameInfo.checkChips
      case _ =>
    }
    other match {
      case b:Bullet =>
        policeHit
        Controller.stopFiringAtPolice = 2
      case _ =>
    }
    t.mark
  }

  val rotation = new Quaternion()
  val baseDirection = new Vector3(0, 0, -1)
  var lastFire = 0l

  def fire = {
    // Each shot sets lastFire to now + 100, so a new shot needs Controller.now to pass that mark.
    if (Controller.now > lastFire) { // limit rate of fire
      Sound.playFire
      val translation = new Vector3()
      val here     = new Vector3()
      instance.transform.getTranslation(here) // where the camera is
      val offset = new Vector3(here)    // where the camera is
      offset.set(position)
      instance.transform.getRotation(rotation)
      translation.set(baseDirection)
      // Rotating by the full transform also applies its scale of 3, so nor() removes it before the
      // length is set to 0.5.
      translation.rot(instance.transform).nor().scl(0.5f) // same direction as player
      // scl changes translation itself, so the bullet is sent off with a direction vector of
      // length 40 (0.5 × 80), not 0.5.
      offset.add(translation.scl(FIRE_AWAY)) // move away from where the camera is so we dont have shot hit the player sphere

      val b = new PoliceBullet(offset, translation, Controller, 400, classOf[Police]) // direction to where the player is looking (same as camera), 400px lifetime
      b.init
      b.reset
      Controller.objects += b
      lastFire = Controller.now + 100
    }
  }

  /**
   * At 60 fps this is about 120 a frame, more than MAXTHRUST, so thrust drops to zero or below
   * within one frame.
   */
  def NOTHRUST = 2f / Gdx.graphics.getDeltaTime
  def MAXTHRUST = 25
  var pitch = 0f
  val oldPos = new Vector3()
  def handleInput = {
    if (animateDying == NOT_DYING) {
      instance.transform.getTranslation(position)
      oldPos.set(position)
      if ((Gdx.input.isKeyPressed(Keys.T) || InputHandler.thrust)) { // increase thrust
        // Adds 0.02/delta each frame (1.2 at 60 fps), and any thrust under 5 is raised to 5.
        if (thrust <= MAXTHRUST) thrust += 0.02f / Gdx.graphics.getDeltaTime
        if (thrust < 5) thrust = 5
        // Thrust is exactly 5 only when the floor above has just set it, so the sound plays once,
        // as thrust starts.
        if (thrust == 5) Sound.playthrust // the game thrust has in fact just gone from 0 to 5
      }
      else
        if (thrust > 0 ) thrust -= NOTHRUST // gradually turn off engines
      if (Gdx.input.isKeyPressed(Keys.LEFT) || InputHandler.left) {
        rotationAround.rotate(0, 1, 0, rot)
      }
      if (Gdx.input.isKeyPressed(Keys.RIGHT) || InputHandler.right) {
        rotationAround.rotate(0, 1, 0, -rot)
      }
      if (Gdx.input.isKeyPressed(Keys.UP) || InputHandler.backward) {
        pitch += rot
      }
      if (Gdx.input.isKeyPressed(Keys.DOWN) || InputHandler.forward) {
        pitch -= rot
      }
      // The transform is rebuilt from rotationAround every frame, so pitch works as one running
      // angle instead of adding up with the turns.
      instance.transform.set(rotationAround)
      instance.transform.rotate(1, 0, 0, pitch)
      if (thrust > 0 ) {
        // translate works in the craft's own axes, so thrust pushes along the craft's tilted up
        // direction.
        instance.transform.translate(0, (thrust * Gdx.graphics.getDeltaTime),0) // take off
        landed = false
      }

      // position was read before this frame's move, so these checks use where the craft was at the
      // start of the frame. Past 300 units outside an edge, it jumps to the opposite edge.
      val OVER = 300
      if (position.x < -OVER) {
        position.x = Tile.MAXX
        instance.transform.setTranslation(position)
        Log.debug("*************************** < X EDGE ******************************")
      }
      if (position.x > Tile.MAXX + OVER) {
        position.x = 1f
        instance.transform.setTranslation(position)
        Log.debug("*************************** > X EDGE ******************************")
      }
      if (position.z < -OVER) {
        position.z = Tile.MAXZ
        instance.transform.setTranslation(position)
        Log.debug("*************************** < Z EDGE ******************************")
      }
      if (position.z > Tile.MAXZ + OVER) {
        position.z = 1f
        instance.transform.setTranslation(position)
        Log.debug("*************************** > Z EDGE ******************************")
      }
      // A fixed 0.5 a frame in world space, not scaled by frame time.
      if (position.y > 0 && ! landed) instance.transform.trn (0,-gravity,0)  // gravity
      if (position.y <= 0) { // hit the ground, usually by stopping pressing thrust too soon
        policeHit
      }
      // Read the moved position back so the next frame's turns start from it.
      instance.transform.getTranslation(position)
      rotationAround.setTranslation(position)
      if ((Gdx.input.isKeyPressed(Keys.SPACE) || InputHandler.fire )) fire // fire after move so bullet appears in front (and above) police
    }
    else {
      animateDying -= Gdx.graphics.getDeltaTime
      if (animateDying <= 0)
        animateDying = NOT_DYING
    }
  }

  def policeHit() {
    Sound.playHit
    GameInfo.policeHit
    // The range includes both ends, so this spawns 2 × EXPLOSION_PIXELS + 1 explosions.
    for (i <- 0 to Common.EXPLOSION_PIXELS * 2) {  // big explosion when hit
      val explosion = new GroundExplosion(position)
      Controller.objects += explosion
      explosion.init
      explosion.reset
    }
    animateDying = 1.5f // short time frozen whilst animating explosion
    // move police back to 'safe' position
    position.y = startPosition.y
    instance.transform.setTranslation(position)
    rotationAround.setTranslation(position)
    oldPosition.set(instance.transform)
    thrust = 0f
  }

  def dispose() = {
    genModel.dispose
  }
}
