/*
 * Builds a libGDX menu screen whose buttons sit in a table along the bottom left. create() must
 * run before addButton, because it fills the skin with a texture and font, builds the shared
 * button style and sets the button height. addButton then appends buttons that use that style and
 * height. render advances and draws the stage, resize updates its viewport, and dispose frees the
 * stage and skin.
 */
package org.ralmefen.goodneighbour.menu

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle
import com.badlogic.gdx.scenes.scene2d.{InputEvent, Stage}
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.{Pixmap, Texture, Color}
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.ui.{TextButton, Skin, Table}
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

/** Menu screen for game: a table of text buttons along the bottom left.
  *
  */
object MenuScreen extends Screen {
  private lazy val skin = new Skin()
  private lazy val batch = new SpriteBatch()
  lazy val stage = new Stage()
  private lazy val textButtonStyle = new TextButtonStyle()
  lazy val table = new Table
  /**
   * Stays 10 until create() sets it from the font.
   */
  var buttonHeight: Float = 10

  def create() {
    table.setFillParent(true)
    stage.addActor(table)
    table.setDebug(true)
    // Anchors the table's cells to the lower-left corner of the stage.
    table.bottom.left

    val pixmap = new Pixmap(100, 100, Pixmap.Format.RGBA8888)
    pixmap.setColor(Color.CYAN)
    pixmap.fill()
    skin.add("white", new Texture(pixmap))
    pixmap.dispose()
    val bfont = new BitmapFont
    // Example: a cap height of 10 gives buttons 40 high.
    buttonHeight = bfont.getCapHeight * 4
    skin.add("default", bfont)

    textButtonStyle.up = skin.newDrawable("white", Color.DARK_GRAY)
    textButtonStyle.down = skin.newDrawable("white", Color.DARK_GRAY)
    textButtonStyle.checked = skin.newDrawable("white", Color.BLUE)

    textButtonStyle.over = skin.newDrawable("white", Color.YELLOW)
    textButtonStyle.font = skin.getFont("default")
    skin.add("default", textButtonStyle)
  }

  def addButton(name: String, f: => Any) {
    val textButton = new TextButton(name, textButtonStyle)
    // No row() is called, so every button joins the same row, left to right.
    table.add(textButton).height(buttonHeight)
    textButton.addListener(new ClickListener {
      override def clicked(event: InputEvent, x: Float, y: Float) {
        // f is by-name, so the action runs on each click, not when addButton is called.
        f
        // Clearing checked after each click keeps the blue checked drawable from staying on.
        textButton.setChecked(false)
      }
    })
  }


  def render(delta: Float) {
    stage.act()
    stage.draw()
  }

  def resize(width: Int, height: Int) {
    // Passing true centres the camera on the new viewport size.
    stage.getViewport.update(width, height, true)
  }

  def show() {}

  def hide() {}

  def pause() {}

  def resume() {}

  def dispose() {
    // The texture and font were added to the skin, so disposing the skin releases them too.
    stage.dispose()
    skin.dispose()
  }
}
