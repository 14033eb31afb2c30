/*
 * Pages a list of books across a ViewPager, eight books per page. Each page is a grid whose own
 * adapter gets an eight-book slice of the shared list, while this adapter only builds, reuses and
 * tears down the page views. Page layouts are inflated, tagged with a ViewHolder, and recycled
 * through a small cache that destroyItem fills and instantiateItem drains. Clicks are handed back
 * to the hosting activity, and the selection and focus listeners on every page share the field
 * mPreView, so the last enlarged cell is shrunk when focus or selection moves, even to another
 * page.
 */
package com.valvofen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.valvofen.R;
import com.valvofen.activity.BookShelfActivity;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.bean.BookItemParameterAdapterEntity;
import com.valvofen.view.MyGridView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description：想看书架适配器
 *
 */
public class UserShelf_ViewPager_Adapter extends PagerAdapter {
	/**
	 * Read by every getCount and instantiateItem call; the reference is kept as given, so later
	 * pages see changes to the list, while pages already built keep the copied slice they were
	 * made with.
	 */
	private List<BookInfoEntity> datas = null;
	private Context mContext;
	/**
	 * Filled by destroyItem, which clears it before adding, so it never holds more than one view.
	 */
	private LinkedList<View> mViewCache = null;// view 缓存
	private LayoutInflater mLayoutInflater = null;
	private BookShelfActivity activity;
	// 保存上一次获得焦点的View
	private View mPreView;
	/**
	 * Base cell size; each page's grid adapter receives this value plus 30.
	 */
	private float viewSize = 0;

	private BookItemParameterAdapterEntity itemParameterAdapterEntity;
	public UserShelf_ViewPager_Adapter(BookShelfActivity activity, Context context, List<BookInfoEntity> datas, float viewSize,BookItemParameterAdapterEntity itemParameterAdapterEntity) {
		super();
		this.datas = datas;
		this.mContext = context;
		this.activity = activity;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mViewCache = new LinkedList<View>();
		this.viewSize = viewSize;
		this.itemParameterAdapterEntity = itemParameterAdapterEntity;
	}

	/**
	 * Rounds the book count up to whole pages of eight: 17 books give 17 / 8 = 2, plus 1 for the
	 * remainder, so 3 pages; 16 books give exactly 2; an empty list gives 0.
	 */
	@Override
	public int getCount() {
		// 每页 8 本书
		int count = 0;
		count = datas.size() % 8 == 0 ? datas.size() / 8 : datas.size() / 8 + 1;
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Defers to PagerAdapter, whose default reports every page as unchanged, so
	 * notifyDataSetChanged alone does not rebuild pages already shown.
	 */
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For a non-empty list getCount never exceeds datas.size(), so position is already below
		// the size and index equals position; with an empty list getCount is 0 and no page is
		// requested.
		int index = position % datas.size();
		/** Adapter-ViewHolder (只控制创建BookList 的所有控件不进行数据改变) */
		View layout;
		ViewHolder viewHolder;
		// A new page is inflated only when no destroyed page is waiting; otherwise the cached
		// layout and its holder are reused, so findViewById runs once per inflated layout.
		if (mViewCache.size() == 0) {
			layout = mLayoutInflater.inflate(R.layout.fragment_booklist, null, false);

			viewHolder = new ViewHolder();
			viewHolder.gridView = (MyGridView) layout.findViewById(R.id.booklist_gridview);
			layout.setTag(viewHolder);
		} else {
			layout = (View) mViewCache.removeFirst();
			viewHolder = (ViewHolder) layout.getTag();

		}

		// 实例化GridView数据
		List<BookInfoEntity> entities = new ArrayList<BookInfoEntity>();
		// Copies books index*8 through index*8+7 into the page's own list, skipping indices past
		// the end: with 17 books, page 2 covers 16 to 23 and gets only book 16.
		for (int i = index * 8; i < index * 8 + 8; i++) {
			if (i < datas.size()) {
				entities.add(datas.get(i));
			}
		}
		// A fresh grid adapter is built even for a reused layout, replacing the one left by the
		// page it showed before.
		final BookList_GridView_Adapter adapter = new BookList_GridView_Adapter(
				mContext, entities,viewSize + 30,itemParameterAdapterEntity);
		viewHolder.gridView.setAdapter(adapter);
		// 设置焦点 ,否则 无法实现 选中状态
		viewHolder.gridView.setFocusable(true);
		viewHolder.gridView.requestFocus();
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Passes the page slice and a position counted from the start of this page, not
				// from the start of datas.
				activity.skipActivity(adapter,parent, entities, position);
			}
		});

		viewHolder.gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// While the grid has focus, shrink the previously enlarged cell and
						// enlarge the newly selected one; without focus, only undo the old
						// enlargement, so no cell stays large.
						if (parent.hasFocus()) {
							if (mPreView != null) {
								Animation anim = AnimationUtils.loadAnimation(
										mContext.getApplicationContext(),
										R.anim.shrink);
								mPreView.startAnimation(anim);
							}

							Animation anim2 = AnimationUtils.loadAnimation(
									mContext.getApplicationContext(),
									R.anim.enlarg);
							view.startAnimation(anim2);
							mPreView = view;
						} else {
							if (mPreView != null) {
								Animation anim = AnimationUtils.loadAnimation(
										mContext.getApplicationContext(),R.anim.shrink);
								mPreView.startAnimation(anim);							
								mPreView = null;
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						if (mPreView != null) {
                            Animation anim = AnimationUtils.loadAnimation(mContext.getApplicationContext(),R.anim.shrink);
                             mPreView.startAnimation(anim);
                             mPreView = null;
                         }
					}
				});
		/** 为Grid没有Item 设置 焦点监听 (父类没有处理时候会调用子类View的焦点事件) */
		final MyGridView gv = viewHolder.gridView;
		// Selection callbacks don't cover focus moving in or out of the grid, so focus is tracked
		// as well: gaining focus enlarges the current selection if there is one, and losing focus
		// shrinks whatever mPreView holds and clears it.
		viewHolder.gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					View view = gv.getSelectedView();
					if (view != null) {
						Animation anim = AnimationUtils.loadAnimation(
								mContext.getApplicationContext(),R.anim.enlarg);
						view.startAnimation(anim);
						mPreView = view;
					}else{
						if(mPreView != null)
						{
							Animation anim = AnimationUtils.loadAnimation(
									mContext.getApplicationContext(),
									R.anim.shrink);
							mPreView.startAnimation(anim);
							mPreView = null;
						}
					}
				}else{
					if(mPreView != null)
					{
						Animation anim = AnimationUtils.loadAnimation(
								mContext.getApplicationContext(),
								R.anim.shrink);
						mPreView.startAnimation(anim);
						mPreView = null;
					}	
				}
			}
		});

		
		/** 将控件放入ViewPage */
		container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return layout;
	}

	/**
	 * Empties the cache before adding the removed page, so only the most recently destroyed layout
	 * is kept for reuse; the view is detached from the container first.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		/** 清除缓存中的View */
		if (mViewCache.size() > 0) mViewCache.clear();
		container.removeView((View) object);
		mViewCache.add((View) object);
	}

	/**
	 * Kept on the layout through setTag, so a reused page needs no second findViewById.
	 */
	public final class ViewHolder {
		MyGridView gridView;
	}
}
