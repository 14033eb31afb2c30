/*
 * Pages through groups of lessons. Each page is an item_mlv view whose GridView uses a
 * MyGridViewAdapter for one group. instantiateItem takes the cached page view or inflates one,
 * gives it a new grid adapter and a click listener, and adds it to the container. The listener
 * passes the adapter, grid, group and clicked cell to LessonListActivity.skipActivity. destroyItem
 * removes a page and keeps it as the single cached view for the next instantiateItem.
 */
package com.valvofen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvofen.R;
import com.valvofen.activity.LessonListActivity;
import com.valvofen.bean.DeFineParameterAdapterEntity;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.bean.LessonItemParameterAdapterEntity;
import com.valvofen.utils.DpiUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/***
 * 自定义分页适配器
 */
public class Lesson_ViewPager_Adapter extends PagerAdapter {
    // 数据源
    private List<ArrayList<LessonInfoEntity>> datas = null;
    // 获取当前上下文
    private Context mContext ;
    /**
     * Holds page views removed by destroyItem until they are reused. It never holds more than one.
     */
    private LinkedList<View> mViewCache = null;
    private LayoutInflater mLayoutInflater = null;

    private DeFineParameterAdapterEntity parameterAdapterEntity;
    private LessonItemParameterAdapterEntity itemParameterAdapterEntity;
    private LessonListActivity mActivity;
    public Lesson_ViewPager_Adapter(List<ArrayList<LessonInfoEntity>> datas, Context context,LessonListActivity activity,DeFineParameterAdapterEntity parameterAdapterEntity)
    {
        this.datas = datas;
        this.mContext = context;
        this.mActivity=activity;
        mLayoutInflater = LayoutInflater.from(mContext);
        mViewCache = new LinkedList<View>();
        this.parameterAdapterEntity=parameterAdapterEntity;
        itemParameterAdapterEntity= DpiUtil.getInstance().getLessonItemParameAdapter();
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // The superclass returns POSITION_UNCHANGED, so a data change does not rebuild pages that
        // already exist.
        return super.getItemPosition(object);
    }

    // 初始化
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // This equals position whenever position is below getCount.
        final int i = position % datas.size();
        View convertView=null;
        ViewHolder viewHolder = null;
        // An empty cache means a new page view is inflated. A cached view already carries its
        // holder as the tag.
        if (mViewCache.size() == 0) {
            convertView = mLayoutInflater.inflate(R.layout.item_mlv, null, false);
            viewHolder = new ViewHolder();
            viewHolder.gridView= (GridView) convertView.findViewById(R.id.mgv);
            convertView.setTag(viewHolder);
        } else {
            convertView = mViewCache.removeFirst();//复用
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ArrayList<LessonInfoEntity> lessonInfoEntities = datas.get(i);
        // Each page gets a new grid adapter and listener, so a reused view drops the previous
        // group's adapter and listener.
        final MyGridViewAdapter adapter = new MyGridViewAdapter(mContext,lessonInfoEntities);
        viewHolder.gridView.setAdapter(adapter);

        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mActivity.skipActivity(adapter,adapterView,lessonInfoEntities,i);
            }
        });

        // The page fills the container, and the view itself is returned as the page key that
        // isViewFromObject compares.
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    // 销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing first means only the most recently destroyed view is kept.
        if (mViewCache.size() > 0) {
            mViewCache.clear();
        }
        container.removeView((View) object);// 删除页卡
        mViewCache.add((View) object);
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /**
     * Holds the page's grid and is stored as the page view's tag.
     */
    public  final class ViewHolder{
        GridView gridView;
    }
}
