/*
 * Supplies numbered lesson cells for a grid, taking every size in dp from a
 * LessonItemParameterAdapterEntity. getView recycles a cell when the grid passes one back and
 * finds its children through the ViewHolder stored as the view's tag. It then reapplies all sizes,
 * paddings and text sizes, writes the 1-based number and the lesson name as returned by
 * DateString, and hides the star row. notifyData swaps the list reference and triggers a redraw.
 */
package com.valvofen.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvofen.R;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.bean.LessonItemParameterAdapterEntity;
import com.valvofen.utils.DateString;

import java.util.ArrayList;

public class LessonPager_GridView_Adapter extends BaseAdapter {
    private ArrayList<LessonInfoEntity> entities;
    private LayoutInflater inflater;
    private Context mContext;
    private LessonItemParameterAdapterEntity parameterAdapterEntity;

    public LessonPager_GridView_Adapter(Context context, ArrayList<LessonInfoEntity> common,LessonItemParameterAdapterEntity parameterAdapterEntity) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = common;
        this.parameterAdapterEntity=parameterAdapterEntity;
    }

    public void notifyData(ArrayList<LessonInfoEntity> common) {
        this.entities = common;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonInfoEntity entity = entities.get(position);
        View view = null;
        ViewHolder holder;
        // A null convertView means there is nothing to recycle, so a new cell is inflated and its
        // holder attached. Otherwise the holder saved as the tag is read back.
        if (convertView == null) {
            view = inflater.inflate(R.layout.lessonpager_gridview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Every size is reassigned on each call, recycled cells included, so all cells follow the
        // current parameter entity. The cover frame and the title share item_width_size, so they
        // are always equally wide.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.fl.getLayoutParams();
        params.width = (int) dpToPx(mContext, parameterAdapterEntity.getItem_width_size());
        params.height = (int) dpToPx(mContext, parameterAdapterEntity.getItem_height_size());
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.name_tv.getLayoutParams();
        params2.width = (int) dpToPx(mContext, parameterAdapterEntity.getItem_width_size());
        params2.height =(int) dpToPx(mContext, parameterAdapterEntity.getItem_tv_height_size());
        FrameLayout.LayoutParams star = (FrameLayout.LayoutParams) holder.star_ll.getLayoutParams();
        star.bottomMargin=(int) dpToPx(mContext,parameterAdapterEntity.getItem_iv_padding_size());
        // The record icon and the three star icons all become squares of item_iv_size. The star
        // sizes are set even though the row is hidden below.
        FrameLayout.LayoutParams record = (FrameLayout.LayoutParams) holder.iv_record.getLayoutParams();
        record.width = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        record.height = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        LinearLayout.LayoutParams star1 = (LinearLayout.LayoutParams) holder.star1_iv.getLayoutParams();
        star1.width = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        star1.height = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        LinearLayout.LayoutParams star2 = (LinearLayout.LayoutParams) holder.star2_iv.getLayoutParams();
        star2.width = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        star2.height = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        LinearLayout.LayoutParams star3 = (LinearLayout.LayoutParams) holder.star3_iv.getLayoutParams();
        star3.width = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        star3.height = (int) dpToPx(mContext, parameterAdapterEntity.getItem_iv_size());
        // The cover frame gets the same padding on all four sides.
        holder.fl.setPadding((int) dpToPx(mContext, parameterAdapterEntity.getItem_padding_size()), (int) dpToPx(mContext, parameterAdapterEntity.getItem_padding_size()),
                (int) dpToPx(mContext, parameterAdapterEntity.getItem_padding_size()), (int) dpToPx(mContext, parameterAdapterEntity.getItem_padding_size()));
        holder.num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getItem_num_size());
        holder.name_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,parameterAdapterEntity.getItem_tv_size());
        // The number is position plus one, so the first cell shows 1. Appending an empty string
        // turns it into text.
        holder.num_tv.setText((position+1)+"");
        holder.name_tv.setText(DateString.getInstance().LessonTime(entity.getLesson_name()));
        // The star row is GONE for every lesson whatever its data, so it also takes no space.
        holder.star_ll.setVisibility(View.GONE);
        return view;
    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP, so dp is scaled by the display density.
     */
    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The holder keeps the cell's children as its tag, so recycled cells skip the findViewById
     * lookups.
     */
    class ViewHolder {
        FrameLayout fl;
        ImageView pic_iv;
        ImageView iv_record;
        TextView num_tv;
        TextView name_tv;
        LinearLayout star_ll;
        ImageView star1_iv;
        ImageView star2_iv;
        ImageView star3_iv;

        public ViewHolder(View view) {
            fl = view.findViewById(R.id.item_fl);
            pic_iv = view.findViewById(R.id.item_iv_pic);
            iv_record = view.findViewById(R.id.item_iv_record);
            num_tv = view.findViewById(R.id.item_tv_num);
            name_tv = view.findViewById(R.id.item_tv_name);
            star_ll=view.findViewById(R.id.item_ll_star);
            star1_iv=view.findViewById(R.id.item_iv_star1);
            star2_iv=view.findViewById(R.id.item_iv_star2);
            star3_iv=view.findViewById(R.id.item_iv_star3);
        }
    }
}
