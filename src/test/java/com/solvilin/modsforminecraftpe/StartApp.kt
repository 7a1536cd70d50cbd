/*
 * Renders the app's first screen with native graphics, prints every text on it and saves a
 * screenshot of the window. It waits for the confirm button and then for idle, so the dump and the
 * drawing see a settled frame.
 */
package com.solvilin.modsforminecraftpe

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The app's start here: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`
// launches MainActivity, prints the texts on screen and writes target/screenshot.png.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        waitFor("Подтвердить")
        rule.waitForIdle()
        // An empty substring matches every node that has any text, and the unmerged tree keeps
        // each text as its own node instead of joining it into the parent.
        rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("screen: $it") }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
    }
}
