/*
 * Builds a titled horizontal row of subject cards for a TV home screen: a header with the title
 * and a red "current / total" counter sits above a leanback HorizontalGridView fed by
 * HomeSubjectAdapter2. bindData supplies the entries and the owning home entry, and hands the same
 * list to the adapter and to the listeners, which index it by grid position. The grid's selection
 * callback updates the counter. The adapter's item callbacks scale focused cards and route clicks
 * to Navigator. dispatchKeyEvent throttles left and right presses and plays a slide animation on
 * the focused card at either end of the row.
 */
package com.belrafen.client.tv.widget;

import android.animation.Animator;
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
import com.belrafen.client.tv.adapter.HomeSubjectAdapter2;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.IntValueStore;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题组件
 */
public class HomeSubjectWidget extends RelativeLayout {


	// 上下文
	private Context context;
	// 适配器
	private HomeSubjectAdapter2 adapter;
	// 容器
	private RelativeLayout contentLayout;
	// 表格视图
	private HorizontalGridView gridView;
	// 标题
	private TextView titleView;
	// 当前位置
	private TextView indexView;
	// 索引计数
	private TextView totalView;
	// 数据
	private List<SubjectEntity> subjects;
	// 辅助类
	private ResolutionUtil sizer;

	// 索引布局
	private LinearLayout indexLayout;

	/**
	 * Time of the last accepted left or right press; presses arriving within 20 ms of it are
	 * dropped in dispatchKeyEvent.
	 */
	private long lastKeyTime;
	/**
	 * False while a slide animation started by dispatchKeyEvent is running, so no second slide
	 * starts until the first ends or is cancelled.
	 */
	private boolean animationIdle = true;
	// 更多所需要的
	private NewHomeEntity homeEntity;
	/**
	 * Passed through to Navigator.navigateToSubject on type-3 clicks; it stays -1 until
	 * setTypeValue is called.
	 */
	private int typeValue = -1;
	/**
	 * The last card that gained focus; it is not cleared when focus leaves, and it is the card the
	 * end-of-row slide animates.
	 */
	private HomeSubjectHorizonListItem focusedItem;
	private int entryPosition;

	public HomeSubjectWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeSubjectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeSubjectWidget(Context context) {
		super(context);
		// The context is stored before initViews, which passes it to the adapter.
		this.context = context;
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		sizer = new ResolutionUtil(getContext());
		// 容器
		contentLayout = new RelativeLayout(getContext());
		// With clipping off on this view, the container and the grid, a card drawn larger than its
		// slot (see enlarge in onViewFocusChanged) can extend outside its bounds.
		setClipToPadding(false);
		setClipChildren(false);
		contentLayout.setClipChildren(false);
		contentLayout.setClipToPadding(false);
		// Height is 398 design units converted by the height-based scaler, while horizontal sizes
		// go through toPxByWidth.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, sizer.toPxByHeight(398));
		contentLayout.setLayoutParams(lp);
		addView(contentLayout);

		// 标题所在的
		RelativeLayout topLayout = new RelativeLayout(getContext());
		// The id lets the grid be placed under this header with RelativeLayout.BELOW in
		// gridParams.
		topLayout.setId(R.id.subject_top_layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topLayout.setLayoutParams(layoutParams);
		contentLayout.addView(topLayout);
		// 标题
		titleView = new TextView(getContext());
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(sizer.spToPx(50));
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams1.leftMargin = sizer.toPxByWidth(65);
		titleView.setLayoutParams(layoutParams1);
		topLayout.addView(titleView);

		indexLayout = new LinearLayout(getContext());
		indexLayout.setOrientation(LinearLayout.HORIZONTAL);
		indexLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp1.topMargin = sizer.toPxByHeight(5);
		lp1.rightMargin = sizer.toPxByWidth(65);

		indexLayout.setLayoutParams(lp1);
		topLayout.addView(indexLayout);
		// The counter starts hidden; showIndex and hideIndex toggle it.
		indexLayout.setVisibility(INVISIBLE);

		// 索引
		indexView = new TextView(getContext());
		indexView.setTextColor(Color.RED);
		indexView.setTextSize(sizer.spToPx(25));
		LinearLayout.LayoutParams indxLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		indxLp.gravity = Gravity.CENTER_VERTICAL;
		indexView.setLayoutParams(indxLp);
		indexLayout.addView(indexView);

		TextView splitView = new TextView(getContext());
		splitView.setTextColor(Color.argb(102, 255, 255, 255));
		splitView.setTextSize(sizer.spToPx(25));
		splitView.setText(" / ");
		LinearLayout.LayoutParams splitLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		splitLp.gravity = Gravity.CENTER_VERTICAL;
		splitLp.leftMargin = sizer.toPxByWidth(5);
		splitView.setLayoutParams(splitLp);
		indexLayout.addView(splitView);
		// 总数
		totalView = new TextView(getContext());
		totalView.setTextColor(Color.argb(102, 255, 255, 255));
		totalView.setTextSize(sizer.spToPx(25));
		LinearLayout.LayoutParams totalViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		totalViewLp.leftMargin = sizer.toPxByWidth(5);
		totalView.setLayoutParams(totalViewLp);
		indexLayout.addView(totalView);
		// 列表组件
		gridView = new HorizontalGridView(getContext());
		gridView.setClipToPadding(false);
		gridView.setClipChildren(false);
		// The 65-unit side padding matches the title's left margin and the counter's right margin,
		// and with clipToPadding off, cards can scroll into the padding.
		gridView.setPadding(sizer.toPxByWidth(65), 0, sizer.toPxByWidth(65), 0);
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		gridParams.addRule(RelativeLayout.BELOW, R.id.subject_top_layout);
		gridParams.topMargin = sizer.toPxByHeight(25);
		gridParams.bottomMargin = sizer.toPxByHeight(40);
		gridView.setLayoutParams(gridParams);
		contentLayout.addView(gridView);

		gridView.getLayoutManager().setAutoMeasureEnabled(true);
		// A WRAP_CONTENT row height together with auto-measure lets the row take the height of its
		// cards.
		gridView.setRowHeight(LayoutParams.WRAP_CONTENT);
		gridView.setHorizontalMargin(sizer.toPxByWidth(50));
		gridView.setOnChildSelectedListener(childSelectedListener);

		subjects = new ArrayList<SubjectEntity>();
		// The adapter starts with an empty list; the real entries arrive through bindData.
		adapter = new HomeSubjectAdapter2(context, subjects);
		gridView.setAdapter(adapter);
		adapter.setItemListener(itemListener);
	}

	public TextView getTitle() {
		return titleView;
	}

	/**
	 * An unfocused title stays white at alpha 160 of 255, roughly 63% opacity.
	 */
	public void setTitleState(boolean hasFocus) {
		if (hasFocus) {
			titleView.setTextColor(Color.WHITE);
		} else {
			titleView.setTextColor(Color.argb(160, 255, 255, 255));
		}
	}

	/**
	 * Shows the 1-based position of the selection, so position 0 shows "1". An entry with
	 * getIsMore() equal to 2 is the trailing "more" entry and leaves the counter unchanged, so
	 * with 5 subjects plus "more" it never goes past 5.
	 */
	private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {

		@Override
		public void onChildSelected(ViewGroup parent, View child, int position, long id) {
			SubjectEntity subjectEntity = subjects.get(position);
			// 如果不是最后一个加载更多
			if (subjectEntity.getIsMore() != 2) {
				indexView.setText(String.valueOf(position + 1));
			}

		}
	};

	private ViewEventListener itemListener = new ViewEventListener() {
		@Override
		public void onViewIndexChanged(View view, int index) {
			// Records the index in IntValueStore, which both selectPosition and restoreSelection
			// read.
			IntValueStore.put(index);
		}

		@Override
		public void onViewFocusChanged(View itemView, boolean hasFocus) {
			if (!(itemView instanceof HomeSubjectHorizonListItem))
				return;
			HomeSubjectHorizonListItem item = (HomeSubjectHorizonListItem) itemView;
			if (hasFocus) {
				focusedItem = item;
				item.enlarge();
			} else {
				item.restoreScale();
			}
		}

		@Override
		public void onViewAction(View view) {
			// The view's tag must be an Integer index into subjects; any other tag makes this cast
			// throw.
			int position = (Integer) view.getTag();
			SubjectEntity subjectEntity = subjects.get(position);

			if (subjectEntity.getIsMore() != 2) {
				// 跳转到专题页面
				switch (subjectEntity.getType()) {
				case 3:
					Navigator.navigateToSubject(getContext(), subjectEntity.getId(), subjectEntity.getBackdropImageUrl(), 3, subjectEntity.getParentId(), subjectEntity.getPage_code(),
							typeValue, -1, homeEntity.getCategoryId(), homeEntity.getPage_code(), "A1");
					AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P1_sort_click", buildStatsParams(subjectEntity));
					break;
				case 5:
					// 榜单
					Navigator.navigateToRanking(getContext(), subjectEntity.getId(), subjectEntity.getName(), "A1");
					break;
				}
			} else {
				// The "more" entry opens a page chosen by the home entry's own type: 5 opens a
				// ranking and 3 an album list. With no home entry, or with any other type, the
				// click does nothing.
				if (homeEntity == null) {
					return;
				}
				switch (homeEntity.getType()) {
				case 5:
					Navigator.navigateToRanking(getContext(), homeEntity.getCategoryId(), null, "A1");
					break;
				case 3:
					Navigator.navigateToAlbumList(getContext(), homeEntity.getCategoryId(), homeEntity.getPage_code(), "A1");// 更多
					break;
				}
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// A press within 20 ms of the last accepted one is consumed here, so the grid
				// never sees it.
				if (System.currentTimeMillis() - lastKeyTime < 20) {
					return true;
				}
				lastKeyTime = System.currentTimeMillis();
				if (animationIdle) {
					// At the first card a left press cannot move the selection, so the focused
					// card plays a slide animation instead; the key is then still passed on to
					// super.
					if (gridView.getSelectedPosition() == 0) {
						if (focusedItem == null) {
							// Before any card has had focus, the key is reported unhandled and is
							// not dispatched to the children.
							return false;
						}
						ViewAnimUtil.slideRight(getContext(), focusedItem, animatorListener);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (System.currentTimeMillis() - lastKeyTime < 20) {
					return true;
				}
				lastKeyTime = System.currentTimeMillis();
				if (animationIdle) {
					// This is the mirror case at the last item, with the end taken from the layout
					// manager's item count.
					if (gridView.getSelectedPosition() == gridView.getLayoutManager().getItemCount() - 1) {
						if (focusedItem == null) {
							return false;
						}
						ViewAnimUtil.slideLeft(getContext(), focusedItem, animatorListener);
					}
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Keeps animationIdle in step with the slide animation; a repeat also counts as busy.
	 */
	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			animationIdle = false;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			animationIdle = false;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			animationIdle = true;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			animationIdle = true;

		}
	};

	/**
	 * entries must hold at least one element, because the last one is read to decide the total.
	 * The total leaves out a trailing "more" entry: 6 entries ending in "more" show 5, while 6
	 * ordinary entries show 6.
	 */
	public void bindData(List<SubjectEntity> entries, NewHomeEntity homeEntity, int entryPosition) {
		this.subjects = entries;
		this.homeEntity = homeEntity;
		this.entryPosition = entryPosition;

		adapter.setEntries(entries);
		if (subjects.get(subjects.size() - 1).getIsMore() != 2) {
			totalView.setText(String.valueOf(subjects.size()));
		} else {
			totalView.setText(String.valueOf(subjects.size() - 1));
		}
	}

	/**
	 * Must be called before a type-3 click for any value other than -1 to reach Navigator.
	 */
	public void setTypeValue(int typeValue) {
		this.typeValue = typeValue;
	}

	public void hideIndex() {
		if (indexLayout.getVisibility() != View.INVISIBLE) {
			indexLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void showIndex() {
		if (indexLayout.getVisibility() != View.VISIBLE) {
			indexLayout.setVisibility(View.VISIBLE);
		}

	}

	public void selectPosition(int position) {
		// The requested position goes through IntValueStore.get before it is selected.
		gridView.setSelectedPosition(IntValueStore.get(position));
	}

	public void restoreSelection() {
		// Selects IntValueStore.getCurrent() directly, without passing it through
		// IntValueStore.get as selectPosition does.
		gridView.setSelectedPosition(IntValueStore.getCurrent());
	}

	/**
	 * Builds the attributes for the "P1_sort_click" event from the home entry's category name and
	 * the subject's name, so homeEntity must already be set.
	 */
	private HashMap<String, String> buildStatsParams(SubjectEntity subjectEntity) {
		HashMap<String, String> params = new HashMap<String, String>();
		// 分类名称
		params.put("sort_name", homeEntity.getCategoryzdName());
		// 影片名称
		params.put("movie_name", subjectEntity.getName());
		return params;
	}
}
