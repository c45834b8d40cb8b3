package org.ralmefen.goodneighbour

import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.util.concurrent.{CountDownLatch, LinkedBlockingQueue}
import com.badlogic.gdx.{ApplicationAdapter, Gdx, Graphics, Input}
import com.badlogic.gdx.backends.lwjgl3.{Lwjgl3Application, Lwjgl3ApplicationConfiguration}
import scala.collection.JavaConverters._
import scala.collection.mutable

/** Test helper: one game for the whole run, in a real window (under Xvfb), driven frame by frame on its GL thread.
  * The keys held are those in keys; every frame lasts 1/60 s. */
object TestGame {
  val keys = mutable.Set[Int]()

  private lazy val glThread: Thread = {
    val ready = new CountDownLatch(3)
    val thread = new Thread(new Runnable {
      def run(): Unit = {
        val config = new Lwjgl3ApplicationConfiguration
        config.disableAudio(true)
        config.setTitle(LoadingController.TITLE)
        new Lwjgl3Application(new ApplicationAdapter {
          override def render(): Unit = ready.countDown()
        }, config)
      }
    })
    thread.setDaemon(true)
    thread.start()
    ready.await()
    thread
  }

  private def replace[T](real: T, kind: Class[T], name: String, answer: Array[AnyRef] => AnyRef): T =
    Proxy.newProxyInstance(kind.getClassLoader, Array[Class[_]](kind), new InvocationHandler {
      def invoke(proxy: AnyRef, m: Method, args: Array[AnyRef]): AnyRef =
        if (m.getName == name) answer(args) else m.invoke(real, (if (args == null) Array[AnyRef]() else args): _*)
    }).asInstanceOf[T]

  /** Runs f on the GL thread and hands back its result or its failure. */
  def onGL[T](f: => T): T = if (Thread.currentThread eq glThread) f else {
    val result = new LinkedBlockingQueue[Either[Throwable, Any]]()
    Gdx.app.postRunnable(new Runnable {
      def run(): Unit = {
        val graphics = Gdx.graphics
        val input = Gdx.input
        Gdx.graphics = replace(graphics, classOf[Graphics], "getDeltaTime", _ => Float.box(1 / 60f))
        Gdx.input = replace(input, classOf[Input], "isKeyPressed", a => Boolean.box(keys(a(0).asInstanceOf[Int])))
        try result.put(Right(f)) catch { case t: Throwable => result.put(Left(t)) }
        finally { Gdx.graphics = graphics; Gdx.input = input }
      }
    })
    result.take() match {
      case Right(v) => v.asInstanceOf[T]
      case Left(t) => throw t
    }
  }

  lazy val app: MyBlockTexture = onGL {
    val a = new MyBlockTexture
    a.androidFalse
    a.create()
    a
  }

  /** The big title text after each of the first six frames. */
  lazy val titleTexts: Seq[String] = { app; onGL((1 to 6).map { _ => app.render(); LoadingController.hello.label.getText.toString }) }

  /** The finger hints' labels, read before the game takes over and frees the title's stage. */
  lazy val fingers: Seq[String] = { titleTexts; onGL(LoadingController.stage.getActors.asScala.collect { case f: Finger => f.label.label.getText.toString }.toList) }

  /** A press held over one frame, then released: the controller the game goes on with, and its first HUD line. */
  lazy val entered: (BaseController, String) = {
    fingers
    onGL {
      InputHandler.touchDown(320, 240, 0, 0)
      app.render()
      InputHandler.touchUp(320, 240, 0, 0)
      app.render()
      (app.thiscontroller, Controller.scoreText.label.getText.toString)
    }
  }

  /** Runs n frames of the game screen, as MyBlockTexture does while the game goes on. */
  def frames(n: Int, keysHeld: Int*): Boolean = {
    entered
    keys ++= keysHeld
    try onGL((1 to n).map(_ => Controller.render()).last) finally keys --= keysHeld
  }
}
