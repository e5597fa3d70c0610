/*
 * Shows a full-size slideshow of network images from a list of DailySelectionBackEntity items. A
 * DailyImageSwitcher animates between images, and its child views come from a factory that creates
 * ImageLoadView instances. setDataSources shows the item at currentIndex and, when there are two
 * or more items, starts a Handler loop that advances the index every 8 seconds and wraps to 0 past
 * the end. Detaching from the window removes the pending switch message, and attaching schedules a
 * fresh one when there is more than one image.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.service.entity.DailySelectionBackEntity;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

public class ImgSwitchView extends FrameLayout {
    /**
     * 切换间隔
     */
    public static final int SWITCH_INTERVAL_MS = 8000;

    /**
     *更换图片
     */
    public static final int MSG_SWITCH_IMAGE=200;
    /**
     * 屏幕适配工具类
     */
    private ResolutionUtil screenAdapter;

    /**
     * imageSwitcher
     */
    private DailyImageSwitcher imageSwitcher;

    /**
     * 数据源
     */
    private List<DailySelectionBackEntity> dataSources;

    /**
     * Kept from the constructor and passed to loadImage; the rest of the code uses getContext().
     */
    private Context context;
    /**
     * 当前图片的标记
     */
    private int currentIndex=0;

    /**
     * Every constructor calls initView and keeps the context later passed to loadImage.
     */
    public ImgSwitchView(Context context) {
        super(context);
        this.context=context;
        initView();

    }

    public ImgSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public ImgSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        screenAdapter = new ResolutionUtil(getContext());
        imageSwitcher=new DailyImageSwitcher(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageSwitcher.setLayoutParams(params);
        addView(imageSwitcher);
        // Field initializers run after super() and before the constructor body, so viewFactory and
        // switchHandler are already assigned when initView runs here.
        imageSwitcher.setFactory(viewFactory);//这里必须重写ViewFactory
        imageSwitcher.setInAnimation(AnimationUtils
                .loadAnimation(getContext(), R.anim.img_switch_in_anim));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.img_switch_out_anim));

    }

    /**
     * 这个方法用于初始化数据源所需的
     * @param dataSources
     */
    public  void setDataSources(List<DailySelectionBackEntity> dataSources)
    {
        // A null or empty list is ignored, which leaves any earlier list and running loop in
        // place.
        if (null==dataSources||dataSources.size()==0){
            return;
        }else {
            this.dataSources=dataSources;
        }
        // With one image the only step is showing it. With more, the first switch is scheduled
        // 8000 ms out. Repeated calls can queue extra messages, but each firing removes the
        // others, so the loop settles into a single chain after the first switch.
        if (dataSources.size()==1)
        {
            setImageResource(currentIndex);
        }else{
            setImageResource(currentIndex);
            switchHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE,SWITCH_INTERVAL_MS);
        }
    }



    /**
     * new Handler() binds to the looper of the thread that constructs the view, so switches run on
     * that thread.
     */
    private Handler switchHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
             if (msg.what==MSG_SWITCH_IMAGE){
                 // Clearing other pending switch messages leaves one chain of delayed messages,
                 // even if setDataSources or onAttachedToWindow also scheduled one.
                 removeMessages(MSG_SWITCH_IMAGE);
                 currentIndex++;
                 // Wrap-around: with 3 images the index runs 0, 1, 2, 0, and so on.
                 if (currentIndex>=dataSources.size())
                 {
                     currentIndex=0;
                 }
                 setImageResource(currentIndex);
                 switchHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE, SWITCH_INTERVAL_MS);
             }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching schedules the next switch a full interval later. A single image needs no
        // timer.
        if (dataSources!=null&&dataSources.size()>1){
            switchHandler.removeMessages(MSG_SWITCH_IMAGE);
            switchHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE,SWITCH_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        switchHandler.removeMessages(MSG_SWITCH_IMAGE);
        super.onDetachedFromWindow();
    }

    private ViewSwitcher.ViewFactory viewFactory=new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            ImageLoadView imageLoadView=new ImageLoadView(getContext());
            imageLoadView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageLoadView;
        }
    };

    /**
     * 加载网络图片资源
     * @param i
     */
    private void setImageResource(int i) {
        if(i>=dataSources.size())
        {
            return;
        }
        // Images are requested at the full ResolutionUtil screen width and height, whatever size
        // this view is laid out at.
        imageSwitcher.loadImage(context, dataSources.get(i).getImageURL(), screenAdapter.getWidth(), screenAdapter.getHeight());
    }
}
