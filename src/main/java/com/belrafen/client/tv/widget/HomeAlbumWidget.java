/*
 * Shows one home-page section: a title, a current/total counter and a horizontal leanback grid of
 * album cards fed by HomeAlbumAdapter2. Focus changes reported by the adapter restyle the card and
 * record it as focusedItem. D-pad left or right at either end of the grid plays a slide animation
 * on that card, and scrollAnimListener blocks a new one until it ends. A click opens the player,
 * or the category or ranking page for an entry whose getIsMore() is 2. setAlbums must run first to
 * supply the data and the section entity that click handling reads.
 */
package com.belrafen.client.tv.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.HomeAlbumAdapter2;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.IntValueStore;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.NewHomeAlbumEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeAlbumWidget extends RelativeLayout
{
	/**
	 * 屏幕适配
	 */
	private ResolutionUtil screenScale;

	/**
	 * 外层布局
	 */
	private RelativeLayout container;

	/**
	 * 该block块的标题
	 */
	private TextView title;

	/**
	 * 浏览的当前位置和总数
	 */
	private LinearLayout indexLayout;

	/**
	 * 当前位置
	 */
	private TextView currentIndexText;

	/**
	 * 总的集数
	 */
	private TextView totalCountText;

	/**
	 * 专辑列表网格
	 */
	private HorizontalGridView albumGrid;

	/**
	 * 专辑数据列表
	 */
	private List<NewHomeAlbumEntity> albums;

	/**
	 * 数据适配器
	 */
	private HomeAlbumAdapter2 albumAdapter;

	/**
	 * 边界滑动动画是否已结束
	 */
	private boolean scrollFinished = true;

	/**
	 * block块的位置
	 */
	private int sectionIndex;

	public HomeAlbumWidget(Context context)
	{
		super(context);
		// activity has to be set before initViews, because the adapter is created with it. The
		// three listener fields are already assigned at this point, since Java runs field
		// initializers right after super returns and before this line.
		activity = (Activity) context;
		initViews();
	}

	public HomeAlbumWidget(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// The attribute constructors skip initViews, so the grid, adapter and text fields stay
		// null when either of them is used.
		super(context, attrs, defStyleAttr);
	}

	public HomeAlbumWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void initViews()
	{
		// 实例化布局文件工具类
		screenScale = new ResolutionUtil(getContext());

		// 添加外层布局
		container = new RelativeLayout(getContext());
		// Clipping is off on this widget, the container and the grid, so a card scaled to 1.1 on
		// focus, or sliding at an edge, can draw past their bounds.
		setClipChildren(false);
		setClipToPadding(false);
		container.setClipChildren(false);
		container.setClipToPadding(false);
		// The whole section has a fixed 585-unit height, however many cards it has.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, screenScale.toPxByHeight(585));
		container.setLayoutParams(layout);
		addView(container);


		// 添加标题栏容器
		RelativeLayout topLayout = new RelativeLayout(getContext());
		topLayout.setId(R.id.subject_top_layout);
		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout2.addRule(ALIGN_PARENT_TOP);
		topLayout.setLayoutParams(layout2);
		container.addView(topLayout);

		// 添加标题
		title = new TextView(getContext());
		title.setTextColor(Color.WHITE);
		title.setTextSize(screenScale.spToPx(50));
		RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout3.addRule(ALIGN_PARENT_TOP);
		layout3.leftMargin = screenScale.toPxByWidth(65);
		title.setLayoutParams(layout3);
		topLayout.addView(title);

		// 添加索引容器
		indexLayout = new LinearLayout(getContext());
		indexLayout.setOrientation(LinearLayout.HORIZONTAL);
		indexLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layout4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout4.addRule(ALIGN_PARENT_RIGHT);
		layout4.topMargin = screenScale.toPxByHeight(5);
		layout4.rightMargin = screenScale.toPxByWidth(85);
		indexLayout.setLayoutParams(layout4);
		topLayout.addView(indexLayout);
		// The counter starts hidden; only showIndex makes it visible.
		indexLayout.setVisibility(View.INVISIBLE);

		// 添加当前索引位置
		currentIndexText = new TextView(getContext());
		currentIndexText.setTextColor(Color.RED);
		currentIndexText.setTextSize(screenScale.spToPx(25));
		LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout5.gravity = Gravity.CENTER_VERTICAL;
		currentIndexText.setLayoutParams(layout5);
		indexLayout.addView(currentIndexText);

		// 添加分隔符
		TextView tip = new TextView(getContext());
		tip.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
		tip.setTextSize(screenScale.spToPx(25));
		tip.setText(" / ");
		LinearLayout.LayoutParams layout6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout6.gravity = Gravity.CENTER_VERTICAL;
		layout6.leftMargin = screenScale.toPxByWidth(5);
		tip.setLayoutParams(layout6);
		indexLayout.addView(tip);


		// 添加总共索引数
		totalCountText = new TextView(getContext());
		totalCountText.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
		totalCountText.setTextSize(screenScale.spToPx(25));
		LinearLayout.LayoutParams layout7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout7.leftMargin = screenScale.toPxByWidth(25);
		totalCountText.setLayoutParams(layout7);
		indexLayout.addView(totalCountText);

		// 添加专辑列表网格
		albumGrid = new HorizontalGridView(getContext());
		albumGrid.setClipToPadding(false);
		albumGrid.setClipChildren(false);
		// The 65-unit side padding equals the title's left margin, so the first card lines up with
		// the title. With clipToPadding off, cards still draw inside the padding while scrolling.
		albumGrid.setPadding(screenScale.toPxByWidth(65), 0, screenScale.toPxByWidth(65), 0);
		RelativeLayout.LayoutParams layout8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout8.addRule(BELOW, R.id.subject_top_layout);
		layout8.topMargin = screenScale.toPxByHeight(40);
		albumGrid.setLayoutParams(layout8);
		container.addView(albumGrid);
		// 让网格能自适应到内容宽度
		albumGrid.getLayoutManager().setAutoMeasureEnabled(true);
		albumGrid.setRowHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

		// A 50-unit gap separates neighbouring cards.
		albumGrid.setHorizontalMargin(screenScale.toPxByWidth(50));

		// 设置列表的焦点滚动监听
		albumGrid.setOnChildSelectedListener(selectionListener);

		// An empty placeholder list lets the adapter be built before data arrives. setAlbums later
		// replaces both this field and the adapter's entries.
		albums = new ArrayList<NewHomeAlbumEntity>();

		// 设置适配
		albumAdapter = new HomeAlbumAdapter2(activity, albums);
		albumGrid.setAdapter(albumAdapter);
		albumAdapter.setItemListener(itemEventListener);
	}

	/**
	 * GridView的Item选中监听
	 */
	private OnChildSelectedListener selectionListener = new OnChildSelectedListener()
	{
		// 最后一条数据不更新索引，显示的索引从1开始
		@Override
		public void onChildSelected(ViewGroup viewGroup, View view, int i, long l)
		{
			// The last position is never written to the counter, and every other position shows i
			// + 1. With 11 entries, positions 0 to 9 show 1 to 10, matching the total of 10 from
			// setAlbums. Selecting position 10 leaves the previous number on screen.
			if (i == albums.size() - 1)
			{

			} else
			{
				currentIndexText.setText(String.valueOf(i + 1));
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// 节流
					if (System.currentTimeMillis() - lastKeyTime < 20) {
						return true;
					}
					lastKeyTime = System.currentTimeMillis();
					// 左方向键按下
					if (scrollFinished)
					{
						// 当前选中item位于第一位时，播放边界滑动动画
						if (albumGrid.getSelectedPosition() == 0)
						{
							// With no card focused yet there is nothing to animate. The press is
							// then reported unhandled without reaching the grid, leaving it to the
							// views above.
							if (focusedItem != null) {
								ViewAnimUtil.slideRight(getContext(), focusedItem, scrollAnimListener);
							} else {
								return false;
							}
						}
					}
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// 节流
					if (System.currentTimeMillis() - lastKeyTime < 20) {
						return true;
					}
					lastKeyTime = System.currentTimeMillis();
					// 右方向键按下
					if (scrollFinished)
					{
						// 当前选中item位于最后一位时，播放边界滑动动画
						if (albumGrid.getSelectedPosition() == albumGrid.getLayoutManager().getItemCount() - 1)
						{
							if (focusedItem != null) {
								ViewAnimUtil.slideLeft(getContext(), focusedItem, scrollAnimListener);
							} else {
								return false;
							}

						}
					}
					break;

				default:
					break;
			}
		}
		// After a possible edge animation the event still goes through the normal dispatch, so the
		// grid handles it too. Key-up events and all other keys come straight here.
		return super.dispatchKeyEvent(event);

	}


	/**
	 * 上次方向键按下的时间
	 */
	private long lastKeyTime;


	/**
	 * 该区域的标题
	 *
	 * @return
	 */
	public TextView getTitle()
	{
		return title;
	}

	/**
	 * 设置网格专辑数据
	 *
	 * @param albumList
	 */
	public void setAlbums(List<NewHomeAlbumEntity> albumList, NewHomeEntity entity, int index)
	{
		// The entity is kept for click handling: the category id, type, page code and statistics
		// name all come from it.
		homeEntity = entity;
		albums = albumList;
		sectionIndex = index;
		albumAdapter.setEntries(albumList);
		// The total shown is one less than the list size, which leaves the last entry out of the
		// count, in line with the selection listener.
		totalCountText.setText(String.valueOf(albums.size() - 1));
	}

	/**
	 * 隐藏指示
	 */
	public void hideIndex()
	{
		if (indexLayout.getVisibility() != View.INVISIBLE)
			indexLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示指示
	 */
	public void showIndex()
	{
		if (indexLayout.getVisibility() != View.VISIBLE)
			indexLayout.setVisibility(View.VISIBLE);
	}


	private NewHomeEntity homeEntity;

	// 点击图片后的回调
	private ViewEventListener itemEventListener = new ViewEventListener() {
		@Override
		public void onViewIndexChanged(View v, int index) {
			// Stores the position in IntValueStore, where restoreSelectedPosition reads it back.
			IntValueStore.put(index);
		}

		@Override
		public void onViewFocusChanged(View v, boolean isFocused) {
			// Only HomeAlbumHorizonListItem cards are restyled; other view types are ignored.
			if (!(v instanceof HomeAlbumHorizonListItem)) {
				return;
			}
			HomeAlbumHorizonListItem albumItem = (HomeAlbumHorizonListItem) v;
			// focusedItem changes only on focus gain. After focus leaves the grid it still points
			// at the last focused card, and the edge animation acts on that card.
			if (isFocused) {
				focusedItem = albumItem;
			}
			albumItem.setOnFocusChanged(isFocused);
		}

		/**
		 * 内容项的操作事件
		 */
		@Override
		public void onViewAction(View v)
		{
			// The view's tag must be an Integer index into albums; a missing or non-Integer tag
			// throws here.
			NewHomeAlbumEntity album = albums.get((Integer) (v.getTag()));
			int pos = (int) (v.getTag());
			// 跳转影片播放器
			if (album.getIsMore() != 2) {
				Navigator.navigateToPlayer((Activity) getContext(), album.getId(), "A1",
						homeEntity.getCategoryId(), new boolean[]{});
			} else {
				if (homeEntity == null) return;
				// “更多”项：点击后跳转到对应的分类或排行榜界面
				switch (homeEntity.getType()) {
					case 1:
					case 11:
						// 往“分类页面”跳转
						Navigator.navigateToAlbumList(getContext(), homeEntity.getCategoryId(), homeEntity.getPage_code(), "A1");
						// 数据统计
						HashMap<String, String> map1 = buildStatisticsParams(album);
						AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P1_sort_click", map1);
						break;

					case 5:
						// 往“排行榜”页面跳转
						Navigator.navigateToRanking(getContext(), homeEntity.getCategoryId(), null, "A1");
						break;
				}
			}
		}
	};

	private HomeAlbumHorizonListItem focusedItem;

	/**
	 * 受到区域滚动动画状态的变换监听
	 */
	private Animator.AnimatorListener scrollAnimListener = new Animator.AnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{
			// scrollFinished stays false for the whole animation, which makes dispatchKeyEvent
			// skip new edge animations until this one ends or is cancelled.
			scrollFinished = false;
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			scrollFinished = true;
		}

		@Override
		public void onAnimationCancel(Animator animation)
		{
			scrollFinished = true;
		}

		@Override
		public void onAnimationRepeat(Animator animation)
		{
			scrollFinished = false;
		}
	};
	/**
	 * Holds the Activity passed to the one-argument constructor, typed as Context; it is handed to
	 * the adapter.
	 */
	private Context activity;

	/**
	 * 选中指定位置缓存的选中项
	 *
	 * @param index 缓存位置
	 */
	public void selectPosition(int index) {
		// index is a key for IntValueStore.get, not a grid position.
		albumGrid.setSelectedPosition(IntValueStore.get(index));
	}

	/**
	 * 恢复最后记录的选中位置
	 */
	public void restoreSelectedPosition() {
		// The value from IntValueStore.getCurrent() is used as a grid position as is.
		albumGrid.setSelectedPosition(IntValueStore.getCurrent());
	}

	/**
	 * The map carries the section's category name under "sort_name" and the clicked album's name
	 * under "movie_name".
	 */
	private HashMap<String, String> buildStatisticsParams(NewHomeAlbumEntity album) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sort_name", homeEntity.getCategoryzdName());
		params.put("movie_name", album.getName());
		return params;
	}

}
