/*
 * Scales layout sizes drawn for a 1920-wide design to the real screen. The constructor reads the
 * full display size through reflection, then derives a width scale and a height scale. The height
 * scale's design height depends on the rounded aspect ratio. The conversion methods multiply by
 * these scales, and getInstance keeps one shared copy built from the first context.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.aliyun.pcdnsdk.Logger2;

import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * 以1920为设计宽度进行换算，像素作用在dpi，字体作用在sp。
 */
public class ResolutionUtil {
    private int deviceWidth;
    private int deviceHeight;
    private float densityDpi;
    private float scaledDensity;
    private float widthScale;
    private float heightScale;
    public static int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT_1080 = 1080;
    public static final int DESIGN_HEIGHT_1008 = 1008;
    public static final int DESIGN_HEIGHT_1032 = 1032;


    private static final float BASE_DENSITY = 160;

    private static final float UNIT_SCALE = 1f;
    private float pixelScale;
    public static final double RATIO_1_78 = 1.78;
    public static final double RATIO_1_66 = 1.66;
    public static final double RATIO_1_86 = 1.86;
    public static final double RATIO_1_9 = 1.9;


    private static ResolutionUtil instance;
	public static ResolutionUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (ResolutionUtil.class) {
				// The first context passed in fixes the metrics for every later caller.
				instance = new ResolutionUtil(context);
			}
		}
		return instance;
	}

    public ResolutionUtil(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Real metrics include system bars, so the scales follow the full panel rather than the
        // app window.
        deviceWidth = getRealDisplayMetrics(context).widthPixels;
        deviceHeight = getRealDisplayMetrics(context).heightPixels;
        densityDpi = dm.densityDpi;
        scaledDensity=dm.scaledDensity;
        Logger2.info("ResolutionUtil", "deviceWidth: " + deviceWidth);
        Logger2.info("ResolutionUtil", "deviceHeight: " + deviceHeight);
        Logger2.info("ResolutionUtil", "density: " + dm.densityDpi);
        Logger2.info("ResolutionUtil", "fontDesity: " + dm.scaledDensity);


        double widthRatio = deviceHeight > 0 ? (double) deviceWidth / deviceHeight : 0;
        BigDecimal bigDecimal = new BigDecimal(widthRatio);
        // The ratio is rounded to two places before matching. 1920x1080 gives 1.777…, which rounds
        // to 1.78 and uses 1080; 1920x1008 gives 1.90 and uses 1008; 1920x1032 gives 1.86 and uses
        // 1032.
        double ratioHeight = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        widthScale = (float)deviceWidth / (float)DESIGN_WIDTH;

        // Both sides come from parsing the same two-decimal value, so exact double equality
        // matches.
        if (RATIO_1_78 == ratioHeight) {
                heightScale = (float) deviceHeight / (float) DESIGN_HEIGHT_1080;
        } else if (RATIO_1_9 == ratioHeight){
                heightScale = (float) deviceHeight / (float) DESIGN_HEIGHT_1008;
        } else if (RATIO_1_86 == ratioHeight) {
                heightScale = (float) deviceHeight / (float) DESIGN_HEIGHT_1032;
        } else {
                // Any other ratio, and a zero height (ratio 0), fall back to 1080; a zero height
                // then yields a heightScale of 0.
                heightScale = (float) deviceHeight / (float) DESIGN_HEIGHT_1080;
        }
    }

    public int getWidth() {
        return deviceWidth;
    }

    public int getHeight() {
        return deviceHeight;
    }

    public int toPxByWidth(float px) {
        // The density factor cancels out, so the result is px * widthScale truncated: 30 on a
        // 1280-wide screen gives 20.
        return (int) (px / (densityDpi / BASE_DENSITY) * (densityDpi / BASE_DENSITY) * widthScale);
    }

    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        Class c;

        try {
            c = Class.forName("android.view.Display");

            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);

            // If reflection fails, the metrics keep their default zeros, and callers then get a
            // width and height of 0.
            method.invoke(display, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return displayMetrics;
    }

    public static int getNavigationBarWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        Class c;
        int navigationBarWidth = 0;
        try {
            c = Class.forName("android.view.Display");

            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);

            method.invoke(display, displayMetrics);
            // The real panel width minus the width the app may use. It is 0 when nothing is
            // reserved or when reflection fails.
            navigationBarWidth = displayMetrics.widthPixels - display.getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationBarWidth;
    }

    public int toPxByHeight(float px){
        // Same reduction as toPxByWidth, but scaled by heightScale, so it depends on the
        // ratio-chosen design height.
        return (int) (px / (densityDpi / BASE_DENSITY) * (densityDpi / BASE_DENSITY) * heightScale);
    }

    public int spToPx(float sp) {
        // The expression reduces to sp / scaledDensity * widthScale: with scaledDensity 1.5 on a
        // 1920-wide screen, 30 sp gives 20.
        return (int) (sp / scaledDensity * (scaledDensity / UNIT_SCALE)
                / scaledDensity * widthScale);
    }


    public int toPxByDensity(float px) {
        int i = (int) (px * pixelScale);
        return (int) (i * densityDpi + 0.5);
    }

    public int pxToDp(Context context,float pxValue) {
        int i = (int) (pxValue * pixelScale);
        return (int) (i/densityDpi + 0.5);
    }

    public float getDensityRatio() {
        // 1.0 at 160 dpi, 2.0 at 320 dpi.
        return densityDpi / BASE_DENSITY;
    }
}
