package org.ralmefen.goodneighbour

import com.badlogic.gdx.Gdx

case class Timer(what: String) {
  def mark() = {

  }

}

case class OldTimer(private val what: String) {

  /**
   * Start time is taken once, when the object is built; it stays 0 while timing is disabled.
   */
  private val now = if (Timer.disabled) 0 else System.currentTimeMillis()

  def mark(done: String = "", moreThan: Float = .0001f) =
    if (!Timer.disabled) {
      val then = System.currentTimeMillis()
      // Milliseconds to seconds: 1500 ms gives 1.5.
      val itis = (then - now) / 1000f
      // Whole-millisecond clock values make any non-zero gap at least .001 s, so the default
      // threshold lets every measurable delay through.
      if (itis > moreThan) {
        Timer.write(what + " Since = " + " " + itis + " " + done)
      }
    }
}

object Timer {
  /**
   * While true, no file is opened and OldTimer never writes.
   */
  val disabled = true
  val out = if (disabled) null else Gdx.files.local("/tmp/perf")
  if (!disabled)
    // Passing false truncates the file, so each run starts fresh.
    out writeString ("start\n", false)
  /**
   * Passing true appends, one line per call.
   */
  def write(string: String) = out writeString (string + "\n", true)
}
