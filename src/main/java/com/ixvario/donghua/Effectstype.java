/*
 * Each constant overrides getAnimation to return a new AnimationSet, so no two shows share one
 * set. Every set is created with shareInterpolator true, so the interpolator set on the set drives
 * all of its children. No constant sets a duration.
 */
package com.ixvario.donghua;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Entrance effects of NiftyDialogBuilder. Each builds a fresh view animation for the dialog's
 * content; the dialog sets its duration.
 */
public enum Effectstype {
	/** 从大缩小落下并淡入 */
	Fall {
		@Override
		public Animation getAnimation() {
			// The true flag makes the children use the set's interpolator instead of their own.
			AnimationSet set = new AnimationSet(true);
			// Scales from twice the size down to normal around the view's centre, 0.5 of its own
			// width and height.
			set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setInterpolator(new DecelerateInterpolator());
			return set;
		}
	},
	/** 左右抖动 */
	Shake {
		@Override
		public Animation getAnimation() {
			AnimationSet set = new AnimationSet(true);
			// the cycle interpolator swings it to both sides and back to 0
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
			// CycleInterpolator(5) runs five sine cycles, so the view moves between plus and minus
			// 5% of its width; on a 300px-wide view that is 15px to each side, ending at 0.
			set.setInterpolator(new CycleInterpolator(5));
			return set;
		}
	},
	/** 从左侧滑入 */
	Sidefill {
		@Override
		public Animation getAnimation() {
			AnimationSet set = new AnimationSet(true);
			// Starts one full parent width to the left (-1 relative to the parent) and ends at its
			// own place.
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setInterpolator(new DecelerateInterpolator());
			return set;
		}
	},
	/** 报纸一样旋转放大 */
	Newspager {
		@Override
		public Animation getAnimation() {
			AnimationSet set = new AnimationSet(true);
			// 1080 degrees is three full turns back to 0, while the view also grows from 10% to
			// full size.
			set.addAnimation(new RotateAnimation(1080f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setInterpolator(new DecelerateInterpolator());
			return set;
		}
	},
	/** 从底部转入 */
	RotateBottom {
		@Override
		public Animation getAnimation() {
			AnimationSet set = new AnimationSet(true);
			// The pivot is the view's bottom-left corner (0 and 1 relative to itself); it turns
			// from 90 to 0 degrees while rising from one parent height below.
			set.addAnimation(new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f));
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setInterpolator(new DecelerateInterpolator());
			return set;
		}
	};

	/**
	 * NiftyDialogBuilder calls this in onStart, on every show.
	 */
	public abstract Animation getAnimation();
}
