/*
 * Puts bounds, transform and image-matrix changes into one transition set and runs them at the
 * same time, so a shared view moves, resizes and rescales its image in a single animation.
 */
package com.jaltanex.katesharma.utils;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Shared-element transition: moves, resizes and rescales the shared views together.
 */
public class DetailTransitions extends TransitionSet {

    public DetailTransitions() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
