/*
 * Fades a view to transparent over 500 ms and then sets it to GONE. The listener is cleared when
 * the fade ends, so a later animation started through the same animate() object doesn't hide the
 * view again when it finishes.
 */
package com.brarolia.cardpress.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimation {

    /**
     * Fades the view out, then hides it.
     */
    public static void fadeOut(final View v) {
        v.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
                v.animate().setListener(null);
            }
        });
    }
}
