/*
 * Animation helpers for views: scale, fade, rotate and translate, plus short bounce slides. Each
 * bounce moves a view away from its current translation and back as two chained animators in one
 * AnimatorSet. The latest set is kept in the static currentAnimator.
 */
package com.belrafen.client.tv.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.belrafen.client.tv.R;

/**
 * Suppresses API-level lint warnings for the animator APIs used below.
 */
@SuppressLint("NewApi")
public class ViewAnimUtil {
	
	/**
	 * 记录当前动画
	 */
	private static AnimatorSet currentAnimator;
	
	/**
	 * 缩放到多大的系数
	 * @param v
	 * @param scaleX
	 * @param scaleY
	 * @param length
	 */
	public static void scaleView(View v, float scaleX, float scaleY, int length) {
		// Animates from the view's current scale to the given factors over length milliseconds.
		v.animate().scaleX(scaleX).scaleY(scaleY).setDuration(length).start();
	}
	
	/**
	 * 放大动画
	 */
	public static void zoomIn(View v) {
		// Scales up by 15% in 300 ms; resetScale returns the view to 1.
		v.animate().scaleX(1.15f).scaleY(1.15f).setDuration(300).start();
	}
	
	/**
	 * 根据指定时间放大到多大的系数
	 * @param v
	 * @param length
	 */
	public static void scaleViewLong(View v, float scaleX, float scaleY, long length) {
		v.animate().scaleX(scaleX).scaleY(scaleY).setDuration(length).start();
	}
	
	/**
	 * 动画復位
	 */
	public static void resetScale(View v) {
		v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
	}
	
	/**
	 * 向上回弹一点
	 * @param v
	 */
	public static void slideUp(Context context, View v, Animator.AnimatorListener listener) {
		// Only slideUp ends a running previous set first. end() jumps that set to its final
		// values, so the view is back at its resting translation before getTranslationY is read.
		if (currentAnimator != null && currentAnimator.isRunning()) {
			currentAnimator.end();
		}
		currentAnimator = new AnimatorSet();
		ResolutionUtil resolution = new ResolutionUtil(context);
		// 获取控件的y坐标
		float translationY = v.getTranslationY();
		// The offset is 50 scaled through ResolutionUtil.toPxByHeight. From translationY 0 the
		// view moves to minus that offset, then back to 0.
		ObjectAnimator srcAnimator = ObjectAnimator.ofFloat(v, "translationY", translationY - resolution.toPxByHeight(50));
		ObjectAnimator desAnimator = ObjectAnimator.ofFloat(v, "translationY", translationY);
		currentAnimator.play(srcAnimator);
		// The second animator starts only after the first, giving an out-and-back motion.
		currentAnimator.play(desAnimator).after(srcAnimator);
		// Duration set on the set applies to each child, so a bounce lasts about 300 ms in total.
		currentAnimator.setDuration(150);
		currentAnimator.addListener(listener);
		currentAnimator.start();
	}
	
	/**
	 * 向右回弹一点
	 * @param v
	 */
	public static void slideRight(Context context, View v, Animator.AnimatorListener listener) {
		// Replaces currentAnimator without ending a running set.
		currentAnimator = new AnimatorSet();
		ResolutionUtil resolution = new ResolutionUtil(context);
		float translationX = v.getTranslationX();
		// The horizontal offset is also scaled with toPxByHeight.
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", translationX + resolution.toPxByHeight(50));
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "translationX", translationX);

		currentAnimator.play(anim);
		currentAnimator.play(anim1).after(anim);
		currentAnimator.setDuration(150);
		currentAnimator.addListener(listener);
		currentAnimator.start();
	}
	
	/**
	 * 向左回弹一点
	 * @param v
	 */
	public static void slideLeft(Context context, View v, Animator.AnimatorListener listener) {
		currentAnimator = new AnimatorSet();
		ResolutionUtil resolution = new ResolutionUtil(context);
		float translationX = v.getTranslationX();
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", translationX - resolution.toPxByHeight(50));
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "translationX", translationX);

		currentAnimator.play(anim);
		currentAnimator.play(anim1).after(anim);
		currentAnimator.setDuration(150);
		currentAnimator.addListener(listener);
		currentAnimator.start();
	}
	
	/**
	 * 淡入淡出
	 */
	public static void fadeIn(View v) {
		// Always starts from alpha 0, whatever the current alpha is; fadeOut always starts from 1.
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0, 1f);
		anim.setDuration(300);
		anim.start();
	}
	
	public static void fadeOut(View v) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 1f, 0);
		anim.setDuration(300);
		anim.start();
	}
	
	/**
	 * 向上回弹一点点
	 * @param v
	 */
	public static void slideUpSmall(Context context, View v, Animator.AnimatorListener listener) {
		// Only this bounce variant guards against a null view.
		if (v == null) {
			return;
		}
		currentAnimator = new AnimatorSet();
		ResolutionUtil resolution = new ResolutionUtil(context);
		float translationY = v.getTranslationY();
		// Same out-and-back pattern as slideUp, but with an offset of 20 scaled by toPxByHeight.
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", translationY - resolution.toPxByHeight(20));
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "translationY", translationY);

		currentAnimator.play(anim);
		currentAnimator.play(anim1).after(anim);
		currentAnimator.setDuration(150);
		currentAnimator.addListener(listener);
		currentAnimator.start();
	}
	
	/**
	 * 向右回弹一点点
	 * @param v
	 */
	public static void slideRightSmall(Context context, View v, Animator.AnimatorListener listener) {
		currentAnimator = new AnimatorSet();
		ResolutionUtil resolution = new ResolutionUtil(context);
		float translationX = v.getTranslationX();
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", translationX + resolution.toPxByHeight(20));
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "translationX", translationX);

		currentAnimator.play(anim);
		currentAnimator.play(anim1).after(anim);
		currentAnimator.setDuration(150);
		currentAnimator.addListener(listener);
		currentAnimator.start();
	}
	
	/**
	 * 向左回弹一点点
	 * @param v
	 */
	public static void slideLeftSmall(Context context, View v, Animator.AnimatorListener listener) {
		currentAnimator = new AnimatorSet();
		ResolutionUtil resolution = new ResolutionUtil(context);
		float translationX = v.getTranslationX();
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", translationX - resolution.toPxByHeight(20));
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "translationX", translationX);

		currentAnimator.play(anim);
		currentAnimator.play(anim1).after(anim);
		currentAnimator.setDuration(150);
		currentAnimator.addListener(listener);
		currentAnimator.start();
	}
	
	/**
	 * 旋轉
	 * @param context
	 * @param v
	 */
	public static void rotate(Context context, View v) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.setting_rotate_anim);
		LinearInterpolator lir = new LinearInterpolator();

		// The linear interpolator overrides the one loaded from the resource, so the rotation runs
		// at constant speed.
		anim.setInterpolator(lir);
		v.startAnimation(anim);
	}
	
	/**
	 * 属性动画
	 * @param v
	 * @param time
	 * @param params
	 */
	public static void translateY(View v, long time, float... params) {
		// params are keyframe values. With a single value, ObjectAnimator starts from the view's
		// current translationY.
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", params);
		anim.setDuration(time);
		anim.start();
		
	}
}
