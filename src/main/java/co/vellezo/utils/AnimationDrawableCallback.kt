/*
 * Forwards an animation's drawing and scheduling to the view and detects the end by identity. On
 * each invalidation it checks whether the drawable's current frame is the frame captured as the
 * last one.
 */
package co.vellezo.utils

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Keeps [view] drawing the frames of [frame] and calls [onAnimationComplete] once its last frame is shown.
 */
abstract class AnimationDrawableCallback(frame: AnimationDrawable, private val view: View) : Drawable.Callback {
    private val lastFrame: Drawable? = frame.getFrame(frame.numberOfFrames - 1)
    private var completed = false

    abstract fun onAnimationComplete()

    override fun invalidateDrawable(who: Drawable) {
        view.invalidateDrawable(who)
        // The completed flag makes onAnimationComplete fire once, even if the last frame is
        // redrawn or the animation loops.
        if (!completed && who.current === lastFrame) {
            completed = true
            onAnimationComplete()
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        view.scheduleDrawable(who, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        view.unscheduleDrawable(who, what)
    }
}
