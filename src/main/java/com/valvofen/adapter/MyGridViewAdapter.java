/*
 * Supplies lesson cells for the grid on each lesson page: a title, a flow of word labels, a
 * word-count line and a pen icon for lessons marked as written. getView inflates a new cell on
 * every call and adds one label per word in the lesson's wordlist to the FlowLayout. It then sizes
 * the content box, flow, info row and pen from dp values in the LessonGridItemParameterEntity
 * fetched from DpiUtil in the constructor. buildLabel sizes each label so that two rows fill the
 * content box.
 */
package com.valvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvofen.R;
import com.valvofen.bean.LessonGridItemParameterEntity;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.StringUtil;
import com.valvofen.view.FlowLayout;

import java.util.ArrayList;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LessonInfoEntity> list;
    private LessonGridItemParameterEntity parameterAdapterEntity;
    /**
     * The list reference is stored without copying. The parameter entity is fetched once and used
     * for every cell.
     */
    public MyGridViewAdapter(Context context, ArrayList<LessonInfoEntity> list) {
        this.context = context;
        this.list = list;
        parameterAdapterEntity= DpiUtil.getInstance().getLessonGridItemParame();
    }

    public void notifyData(ArrayList<LessonInfoEntity> common) {
        this.list = common;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself, boxed, not the lesson, so callers that need the entity
        // must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup){
        // Inflating a new cell on each call leaves the FlowLayout empty before the labels are
        // added.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gv_lv, null);
        ViewHolder vh=new ViewHolder(view);
        TextView title = null;
        // Labels are added in wordlist order, and an empty wordlist leaves the flow empty.
        for (int i=0; i < list.get(position).getWordlist().size(); i++) {
            title= buildLabel(list.get(position).getWordlist().get(i));
            vh.fol.addView(title);
            title.setGravity(Gravity.CENTER);
        }

        RelativeLayout.LayoutParams ll_content = (RelativeLayout.LayoutParams) vh.content_ll.getLayoutParams();
        ll_content.height=(int) dpToPx(context,parameterAdapterEntity.getContent_size());
        ll_content.leftMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_margin_size());
        ll_content.rightMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_margin_size());
        // The flow is inset by content_flow_padding_size on the top, right and bottom, and on the
        // left through padding. Children are spaced by content_flow_margin_size and rows by a
        // third of it.
        LinearLayout.LayoutParams fol = (LinearLayout.LayoutParams) vh.fol.getLayoutParams();
        fol.topMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_flow_padding_size());
        fol.rightMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_flow_padding_size());
        fol.bottomMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_flow_padding_size());
        vh.fol.setChildSpacing((int) dpToPx(context,parameterAdapterEntity.getContent_flow_margin_size()));
        vh.fol.setRowSpacing((int) dpToPx(context,parameterAdapterEntity.getContent_flow_margin_size()/3));
        vh.fol.setPadding((int) dpToPx(context,parameterAdapterEntity.getContent_flow_padding_size()),0,0,0);

        RelativeLayout.LayoutParams ll_info = (RelativeLayout.LayoutParams) vh.info_ll.getLayoutParams();
        ll_info.height=(int) dpToPx(context,parameterAdapterEntity.getStar_iv_size());
        // The negative top margin shifts the info row upward by the flow's child spacing.
        ll_info.topMargin=-(int) dpToPx(context,parameterAdapterEntity.getContent_flow_margin_size());
        ll_info.rightMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_flow_padding_size());

        LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) vh.pen.getLayoutParams();
        penParams.width=(int) dpToPx(context,parameterAdapterEntity.getStar_iv_size());
        penParams.height=(int) dpToPx(context,parameterAdapterEntity.getStar_iv_size());
        LinearLayout.LayoutParams tv = (LinearLayout.LayoutParams) vh.tv.getLayoutParams();
        tv.rightMargin=(int) dpToPx(context,parameterAdapterEntity.getContent_flow_margin_size()/2);

        // The pen shows only when isWrote is exactly 1, and GONE frees its space.
        if (list.get(position).getIsWrote()==1){
            vh.pen.setVisibility(View.VISIBLE);
        }else {
            vh.pen.setVisibility(View.GONE);
        }

        // The count string is placed between two fixed characters, so getWordCount must return a
        // non-null String for concat.
        vh.tv.setText("共".concat(list.get(position).getWordCount()).concat("字"));
        vh.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,parameterAdapterEntity.getTv_size());
        vh.tv_title.setText(list.get(position).getLesson_name());
        // The title's text size is 1.5 times tv_size, truncated to whole sp: 13 gives 19.
        vh.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,(int)(parameterAdapterEntity.getTv_size()*1.5));
        return view;
    }
    private TextView buildLabel(LessonInfoEntity.WordlistBean entity) {

        TextView label = new TextView(context);
        // This height fits two label rows in the content box: content height minus the flow's top
        // and bottom insets and one row gap, then halved. Content 100, padding 6 and margin 12
        // give 100 - 12 - 4 = 84, halved to 42 dp.
        label.setHeight((int) dpToPx(context,(parameterAdapterEntity.getContent_size()-parameterAdapterEntity.getContent_flow_padding_size()*2-parameterAdapterEntity.getContent_flow_margin_size()/3)/2));
        // Without pinyin the label shows only the word. With pinyin it shows the pinyin above the
        // word on two lines.
        if (entity.getWord_pinyin()==null||entity.getWord_pinyin().equals("")){
            label.setText(entity.getSub_word());
        }else {
            if (StringUtil.getInstance().isContainChinese(entity.getSub_word())){
                // A one-character word for which isContainChinese returns true gets a fixed width:
                // twice the star icon size plus half the star row margin. Other words keep the
                // width of their text.
                if (entity.getSub_word().length()==1){
                    label.setWidth((int) dpToPx(context,parameterAdapterEntity.getStar_iv_size()*2+parameterAdapterEntity.getStar_ll_margin_size()/2));
                }else if (entity.getSub_word().length()==2||entity.getSub_word().length()==3){

                }else if (entity.getSub_word().length()==4){

                }
            }
            label.setText(entity.getWord_pinyin()+"\n"+entity.getSub_word());
        }
        label.setTextColor(context.getResources().getColor(R.color.wordlist_tv_color));
        // The label's text size is 1.2 times tv_size, truncated to whole sp.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP,(int)(parameterAdapterEntity.getTv_size()*1.2));
        label.setGravity(Gravity.CENTER);

        return label;
    }
    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /**
     * Looks up the cell's children once for each inflated cell.
     */
    class ViewHolder {
        private LinearLayout content_ll;
        private LinearLayout info_ll;
        private FlowLayout fol;
        private TextView tv;
        private TextView tv_title;
        private ImageView pen;
        public ViewHolder(View convertView) {
            content_ll = convertView.findViewById(R.id.item_ll_content);
            info_ll = convertView.findViewById(R.id.item_ll_hint);
            fol=convertView.findViewById(R.id.gv_flow);
            tv=convertView.findViewById(R.id.tv);
            tv_title=convertView.findViewById(R.id.tv_title);
            pen=convertView.findViewById(R.id.item_img_write);
        }
    }
}
