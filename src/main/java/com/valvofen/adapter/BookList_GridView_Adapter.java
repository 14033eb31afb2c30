/*
 * Supplies book cells for a grid, sizing each cell from the screen size read once in the
 * constructor and from dp values in a BookItemParameterAdapterEntity. getView inflates a new cell
 * on every call and scales the cover frame, title and background box from those base sizes. It
 * then binds the name, publish brief, a purchase or added label, a discount marker and the cover
 * image. notifyData swaps the list the adapter reads and asks the grid to redraw.
 */
package com.valvofen.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvofen.R;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.bean.BookItemParameterAdapterEntity;

import java.util.List;

public class BookList_GridView_Adapter extends BaseAdapter
{
    private List<BookInfoEntity> entities;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Base pixel sizes are fixed in the constructor, so a later rotation or resize does not change
     * them.
     */
    private int width,height;
    private BookItemParameterAdapterEntity itemParameterAdapterEntity;
    private String type;

    public BookList_GridView_Adapter(Context context, List<BookInfoEntity> common, float viewHeight,BookItemParameterAdapterEntity itemParameterAdapterEntity)
    {
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Integer math runs left to right, so a 1080-pixel screen gives 1080*9*9 = 87480, /10 =
        // 8748, /11 = 795.
        width =wm.getDefaultDisplay().getWidth()*9*9/10/11;
        // This is ninety percent of the screen height minus viewHeight converted from dp. A
        // 1920-pixel screen with viewHeight 0 gives 1728.
        height=(int) (wm.getDefaultDisplay().getHeight()*9/10-dpToPx(context,viewHeight));
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = common;
        this.itemParameterAdapterEntity=itemParameterAdapterEntity;
    }

    /**
     * Only the list reference is replaced, not copied. The list must not be null, because getCount
     * calls size() on it.
     */
    public void notifyData(List<BookInfoEntity> common)
    {
        this.entities = common;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return entities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookInfoEntity entity = entities.get(position);
        // The cell is inflated with no parent, so its root has no layout params and the
        // AbsListView params below set its size. That size is a quarter of the base width and half
        // the base height: 198 by 864 with the numbers above.
        View view = inflater.inflate(R.layout.booklist_gridview_item, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        AbsListView.LayoutParams linearLayoutlp = new AbsListView.LayoutParams(width / 4, height / 2);
        view.setLayoutParams(linearLayoutlp);
        // The cast requires item_fl's parent to be a LinearLayout. The cover keeps a 1.35 aspect:
        // 795/7.5 gives 106 wide and (int)(106*1.35) gives 143 high.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.fl.getLayoutParams();
        params.width=(int) (width/7.5);
        params.height=(int) (params.width*1.35);
        // The title box is a fifth of the base width (159 for 795) and three and a half times its
        // text size tall, converted from dp.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.name_tv.getLayoutParams();
        params2.width=width/5;
        params2.height=(int) dpToPx(mContext,(float) (itemParameterAdapterEntity.getItem_tv_size()*3.5));
        params2.topMargin=(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_tv_top_size());
        holder.publish_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,itemParameterAdapterEntity.getItem_hint_tv_size());
        holder.add_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,itemParameterAdapterEntity.getItem_hint_tv_size());
        holder.name_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,itemParameterAdapterEntity.getItem_tv_size());
        holder.publish_tv.setPadding((int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddinglr_size()),(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddingtb_size()),
                (int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddinglr_size()),(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddingtb_size()));
        holder.add_tv.setPadding((int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddinglr_size()),(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddingtb_size()),
                (int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddinglr_size()),(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_hint_paddingtb_size()));
        FrameLayout.LayoutParams iv_hint = (FrameLayout.LayoutParams) holder.hint_iv.getLayoutParams();
        iv_hint.width=(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_iv_hint_size());
        iv_hint.height=(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_iv_hint_size());
        iv_hint.topMargin=(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_iv_hint_top_size());
        iv_hint.rightMargin=(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_iv_hint_right_size());
        // The background wraps the cover and the title, adding configured dp to the title width
        // and to their summed heights. For that reason it must be computed after params and
        // params2.
        FrameLayout.LayoutParams bg_ll = (FrameLayout.LayoutParams) holder.ll_bg.getLayoutParams();
        bg_ll.width= params2.width+(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_bg_width_size());
        bg_ll.height=params.height+params2.height+(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_bg_height_size());
        holder.ll_bg.setPadding(0,(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_bg_paddingtop_size()),0,(int) dpToPx(mContext,itemParameterAdapterEntity.getItem_bg_paddingbottom_size()));
        holder.name_tv.setText(entity.getBook_name());
        holder.publish_tv.setText(entity.getBook_publish_brief());
        // A paid book always shows its label. Otherwise the other text is set and shown only when
        // isadd is 1, and GONE also frees its space.
        if (entity.getIsPay() == 1)
        {
            holder.add_tv.setText("已购买");
            holder.add_tv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.add_tv.setText("已添加");
            if (entity.getIsadd()==1)
            {
                holder.add_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.add_tv.setVisibility(View.GONE);
            }
        }
        if (entity.getIsdiscount() > 0)
        {
            holder.hint_iv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.hint_iv.setVisibility(View.GONE);
        }
        // A null or empty path skips Glide and shows the empty icon directly. Otherwise Glide
        // shows that same icon while loading and on failure.
        if (entity.getBook_pic() == null || entity.getBook_pic().equals(""))
        {
            holder.logo_iv.setImageResource(R.mipmap.ic_empty);
        }
        else
        {
            Glide.with(mContext).load(entity.getBook_pic()).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty).into(holder.logo_iv);
        }
        return view;
    }
    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by the display density. Callers
     * truncate the float result to int.
     */
    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }
    class ViewHolder
    {
        FrameLayout fl;
        LinearLayout ll_bg;
        ImageView logo_iv;
        TextView publish_tv;
        TextView add_tv;
        ImageView hint_iv;
        TextView name_tv;
        public ViewHolder(View view)
        {
            fl = view.findViewById(R.id.item_fl);
            ll_bg = view.findViewById(R.id.ll_bg);
            logo_iv = view.findViewById(R.id.item_iv_pic);
            publish_tv=view.findViewById(R.id.item_tv_publish);
            add_tv=view.findViewById(R.id.item_tv_add);
            hint_iv=view.findViewById(R.id.item_iv_hint);
            name_tv=view.findViewById(R.id.item_tv_name);
        }
    }
}
