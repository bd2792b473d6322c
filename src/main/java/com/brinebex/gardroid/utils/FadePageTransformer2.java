/*
 * Fades ViewPager2 pages by their offset from the centre: pages more than one width away are fully
 * transparent, and those within one get alpha 1 - |position|, so 0.25 gives 0.75.
 */
package com.brinebex.gardroid.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class FadePageTransformer2 implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1)  { // off screen to the left
            Animation anim = new AlphaAnimation(0.0f, 0.0f );
            anim.setDuration(0);
            anim.setFillAfter(true);
            page.startAnimation(anim);
        }
        else if(position <= 1) { // [-1,1]
            // A zero-length AlphaAnimation with fillAfter holds the alpha after it ends; the
            // view's own alpha property stays untouched.
            Animation anim = new AlphaAnimation(1.0f-Math.abs(position), 1.0f-Math.abs(position));
            anim.setDuration(0);
            anim.setFillAfter(true);
            page.startAnimation(anim);
        }
        else { // off screen to the right
            Animation anim = new AlphaAnimation(0.0f, 0.0f );
            anim.setDuration(0);
            anim.setFillAfter(true);
            page.startAnimation(anim);
        }
    }
}
