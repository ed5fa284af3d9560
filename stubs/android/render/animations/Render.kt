/*
 * Stand-in for the render-animations library (not served by the registry): Fade().In(view) fades a
 * view in, and Render plays it.
 */
package render.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

class Render(private val context: Context) {
    private var animator: Animator? = null

    fun setAnimation(animator: Animator) {
        this.animator = animator
    }

    fun start() {
        animator?.start()
    }
}

class Fade {
    fun In(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(1000)
}
