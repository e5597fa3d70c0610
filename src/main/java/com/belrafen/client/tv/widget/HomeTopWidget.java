/*
 * Runs the home screen's top carousel: a leanback HorizontalGridView of HomeHorizonWidget cards,
 * overlapped by a negative item margin, that advances by itself every 5 seconds. setData loads the
 * entries, jumps to a large grid position that is a multiple of the entry count, and schedules the
 * first step. Each step moves the selection one card, and the selection callback enlarges the new
 * card and schedules the next step, so the loop sustains itself until stopAutoScroll clears the
 * handler. Focus and click callbacks from HomeHorizonAdapter restyle cards and open the page
 * matching an entry's type.
 */
package com.belrafen.client.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.adapter.HomeHorizonAdapter;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.HomeTvDailySelectionEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头部组件
 */
public class HomeTopWidget extends RelativeLayout {


	/**
	 * Time of the last accepted left or right press; dispatchKeyEvent drops presses that come
	 * within 300 ms of it.
	 */
	private long lastKeyTime;
	// 上下文
	private Context context;
	// 适配器
	private HomeHorizonAdapter adapter;
	// 容器
	private RelativeLayout container;
	// 表格视图
	private HorizontalGridView gridView;
	// 数据
	private List<HomeTvDailySelectionEntity> entities;
	// 辅助类
	private ResolutionUtil sizer;
	private int position;
	private NewHomeEntity homeEntity;

	public HomeTopWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeTopWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeTopWidget(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		sizer = new ResolutionUtil(getContext());
		// 容器
		container = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, sizer.toPxByHeight(480));
		container.setLayoutParams(lp);
		addView(container);
		// 列表组件
		gridView = new HorizontalGridView(getContext());
		gridView.setClipToPadding(false);
		// A negative spacing of 220 width units makes neighbouring cards overlap.
		gridView.setHorizontalMargin(-sizer.toPxByWidth(220));
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(gridParams);
		container.addView(gridView);

		gridView.getLayoutManager().setAutoMeasureEnabled(true);
		// The row height equals the container's 480 height units.
		gridView.setRowHeight(sizer.toPxByHeight(480));
		gridView.setOnChildSelectedListener(childSelectedListener);
		entities = new ArrayList<HomeTvDailySelectionEntity>();
		adapter = new HomeHorizonAdapter(context, entities);
		adapter.setItemListener(itemListener);
		gridView.setAdapter(adapter);
	}
	
	private static final int SCROLL_MESSAGE = 200;
	private static final int SCROLL_DELAY_MS = 5000;
	
	/**
	 * Bound to the thread that builds the widget. Each step first drops any duplicate step still
	 * queued, then moves the selection.
	 */
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_MESSAGE) {
				removeMessages(SCROLL_MESSAGE);
				int position = gridView.getSelectedPosition();
				// The position is not wrapped here. The selection change fires onChildSelected,
				// which schedules the next step.
				gridView.setSelectedPositionSmooth(position + 1);
			}
			super.handleMessage(msg);
		}
		
	};
	
	public void stopAutoScroll() {
		scrollHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Clearing before scheduling leaves exactly one pending step however often this is called.
	 */
	public void startAutoScroll() {
		scrollHandler.removeCallbacksAndMessages(null);
		scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, SCROLL_DELAY_MS);
	}

	private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {

		@Override
		public void onChildSelected(ViewGroup parent, View view, int childPos, long id) {
			// A selection landing on any other view type leaves the timer untouched.
			if (!(view instanceof HomeHorizonWidget))
				return;
			// A selection made by hand restarts the 5-second countdown.
			scrollHandler.removeMessages(SCROLL_MESSAGE);
			resetChildren();
			HomeHorizonWidget widget = (HomeHorizonWidget) view;
			widget.applyEnlarged();
			scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, SCROLL_DELAY_MS);
		}
	};

	private ViewEventListener itemListener = new ViewEventListener() {
		@Override
		public void onViewIndexChanged(View view, int index) {
		}

		@Override
		public void onViewFocusChanged(View itemView, boolean hasFocus) {
			if (!(itemView instanceof HomeHorizonWidget))
				return;
			HomeHorizonWidget widget = (HomeHorizonWidget) itemView;
			// The tag is the entry index, the same value onViewAction uses to read entities.
			int position = (Integer) widget.getTag();
			if (hasFocus) {
				widget.applySelected();
			} else {
				resetChildren();
				// When focus leaves, the card at the selected grid position is enlarged again,
				// with positions taken modulo the entry count. With 4 entries and grid position
				// 1073741821, 1073741821 % 4 = 1, so the card tagged 1 is enlarged.
				if (!entities.isEmpty() && gridView.getSelectedPosition() % entities.size() == position) {
					widget.applyEnlarged();
				}
			}
		}

		@Override
		public void onViewAction(View view) {
			HomeTvDailySelectionEntity tvDailySelectionEntity = entities.get((Integer) view.getTag());
			handleItemClick(tvDailySelectionEntity, (Integer) view.getTag());
		}
	};

	/**
	 * 内容发生改变时触发
	 * 
	 * @param entries
	 */
	public void setData(List<HomeTvDailySelectionEntity> entries, NewHomeEntity homeEntity, int position) {

		this.entities = entries;
		this.homeEntity = homeEntity;
		this.position = position;
		adapter.setEntries(entities);

		// 设置为初始的位置
		if (!entities.isEmpty()) {
			// Selects the largest multiple of the entry count not above 1073741823, which maps to
			// the first entry and lies far from grid position 0. With 4 entries, 1073741823 % 4 =
			// 3, giving position 1073741820.
			gridView.setSelectedPosition(1073741823 - 1073741823 % entities.size());
		}
		// Unlike startAutoScroll, this schedules without first clearing earlier messages.
		scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, SCROLL_DELAY_MS);
	}

	private void resetChildren() {
		int childCount = gridView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Every child must be a HomeHorizonWidget, or this cast throws.
			HomeHorizonWidget widget = (HomeHorizonWidget) gridView.getChildAt(i);
			widget.applyNormal();
		}
	}

	/**
	 * 根据type跳转到相应页面
	 * 
	 * @param dailySelectionEntity
	 * @param postition
	 */
	private void handleItemClick(HomeTvDailySelectionEntity dailySelectionEntity, int postition) {

		// Types 4 and 5 open a daily selection and a ranking, and any unlisted type is ignored.
		// Types 1 and 4 read homeEntity's category, and type 1 needs the context to be an
		// Activity.
		switch (dailySelectionEntity.getType()) {
		// 专题跳转
		case 3:
			Navigator.navigateToSubject(getContext(), dailySelectionEntity.getGlId(), dailySelectionEntity.getBackdropImageUrl(), 3, dailySelectionEntity.getParentId(),
					dailySelectionEntity.getPage_code(), -1, -1, dailySelectionEntity.getGlId(), dailySelectionEntity.getParent_page_code(), "A1");
			break;
		// 视频跳转
		case 1:
			Navigator.navigateToPlayer((Activity) getContext(), dailySelectionEntity.getGlId(), "A1", homeEntity.getCategoryId());
			break;
		// 专辑跳转
		case 2:
			Navigator.navigateToAlbumList(getContext(), dailySelectionEntity.getGlId(), dailySelectionEntity.getPage_code(), "A1");// 专辑
			break;
		case 4:
			Navigator.navigateToDailySelection(getContext(), dailySelectionEntity.getGlId(), "A1", homeEntity.getCategoryId());
			break;
		case 5:
			Navigator.navigateToRanking(getContext(), dailySelectionEntity.getGlId(), null,
					dailySelectionEntity.getPage_code());
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Allows at most one horizontal move per 300 ms by consuming faster presses before
				// the grid sees them.
				if (System.currentTimeMillis() - lastKeyTime < 300) {
					return true;
				}
				lastKeyTime = System.currentTimeMillis();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
