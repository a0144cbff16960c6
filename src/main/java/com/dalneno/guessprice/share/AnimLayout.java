/*
 * A RelativeLayout that plays a loaded animation on itself and hides itself when the animation
 * ends, finishing a hosting ShareActivity if asked. isFinishAnimation stays false from start to
 * end of a run, so calls made meanwhile are ignored. releaseRes drops the context, after which a
 * pending end callback does nothing.
 */
package com.dalneno.guessprice.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dalneno.guessprice.ui.activity.ShareActivity;

public class AnimLayout extends RelativeLayout {
    private Animation mAnimation;
    private Context mContext;
    /**
     * Set false in onAnimationStart and back to true only in onAnimationEnd while the context is
     * still held.
     */
    private boolean isFinishAnimation = true;

    public AnimLayout(Context context) {
        super(context);
        init(context);
    }

    public AnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * layoutAnim is an animation resource id. When isClose is true and the host is a
     * ShareActivity, that activity is finished once the animation ends.
     */
    public void setAnimation(int layoutAnim, final boolean isClose) {

        // The animation is loaded on every call, even when the check below then drops it because
        // another run is still going.
        mAnimation = AnimationUtils.loadAnimation(mContext, layoutAnim);
        if (mAnimation != null && isFinishAnimation) {
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isFinishAnimation = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After releaseRes the context is null, so the view stays visible and
                    // isFinishAnimation stays false. Every later setAnimation call is then
                    // skipped.
                    if (mContext != null) {
                        isFinishAnimation = true;
                        AnimLayout.this.setVisibility(View.GONE);
                        if (isClose) {
                            // Hosts other than ShareActivity are only hidden, never finished.
                            if (mContext instanceof ShareActivity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AnimLayout.this.startAnimation(mAnimation);
        }
    }

    public void releaseRes() {
        mContext = null;
        mAnimation = null;
    }

}
