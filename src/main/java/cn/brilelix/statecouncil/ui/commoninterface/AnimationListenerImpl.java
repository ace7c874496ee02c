/*
 * Handles each AnimationListener callback only by logging the event name through Loger; subclasses
 * can override just the callbacks they need.
 */
package cn.brilelix.statecouncil.ui.commoninterface;

import android.view.animation.Animation;

import cn.brilelix.statecouncil.util.Loger;

public class AnimationListenerImpl implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        Loger.d("onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Loger.d("onAnimationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Loger.d("onAnimationRepeat");

    }
}
