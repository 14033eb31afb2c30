/*
 * Builds a dialog from a fixed layout whose sizes adapt to the screen. Builder collects a title, a
 * message or a custom content view, and up to two buttons with listeners; its setters return the
 * Builder so calls chain, and nothing is built until create(). create() inflates
 * dialog_normal_layout and applies dp sizes from DpiUtil's DialogParameterAdapterEntity, converted
 * to pixels by dpToPx. It then fills or hides each part and returns the dialog without showing it.
 */
package com.valvofen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvofen.R;
import com.valvofen.bean.DialogParameterAdapterEntity;
import com.valvofen.utils.DpiUtil;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Centered by default; create() switches both the content container and the message text
         * to left gravity when this is false.
         */
        private boolean isMessageCenter = true;
        /**
         * Filled anew from DpiUtil at the start of each create() call, so size changes apply to
         * dialogs built afterwards.
         */
        private DialogParameterAdapterEntity parameterAdapterEntity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource is resolved right away through the builder's context and cast to String.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessageCenter(Boolean isMessageCenter) {
            this.isMessageCenter = isMessageCenter;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Resource text is resolved now; the listener is only stored here and is wired up in
         * create(), and only when the button text is non-null.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values. The layout is inflated
         * and sized first, then texts, listeners and visibility are applied.
         */
        public CustomDialog create() {
            parameterAdapterEntity = DpiUtil.getInstance().getDialogParameAdapter();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout total_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_total);
            FrameLayout.LayoutParams ll_total = (FrameLayout.LayoutParams) total_ll.getLayoutParams();
            // Every size below is a dp value from the entity turned into pixels; the int cast
            // truncates, so 10.6 px becomes 10.
            ll_total.width = (int) dpToPx(parameterAdapterEntity.getTotal_width_size());
            ll_total.height = (int) dpToPx(parameterAdapterEntity.getTotal_height_size());
            FrameLayout title_fl = (FrameLayout) layout.findViewById(R.id.dialog_fl_title);
            LinearLayout.LayoutParams fl_title = (LinearLayout.LayoutParams) title_fl.getLayoutParams();
            fl_title.height = (int) dpToPx(parameterAdapterEntity.getTitle_height_size());
            TextView title_tv = (TextView) layout.findViewById(R.id.title);
            FrameLayout.LayoutParams tv_title = (FrameLayout.LayoutParams) title_tv.getLayoutParams();
            tv_title.height = (int) dpToPx(parameterAdapterEntity.getTitle_tv_height_size());
            // Text sizes are set in sp, so they also follow the user's font scale, unlike the
            // dp-based dimensions.
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getTitle_tv_size());
            ImageView logo = (ImageView) layout.findViewById(R.id.dialog_logo);
            FrameLayout.LayoutParams logo_lp = (FrameLayout.LayoutParams) logo.getLayoutParams();
            logo_lp.width = (int) dpToPx(parameterAdapterEntity.getLogo_width_size());
            // The logo height also uses the width value, so the logo is always square.
            logo_lp.height = (int) dpToPx(parameterAdapterEntity.getLogo_width_size());
            logo_lp.leftMargin = (int) dpToPx(parameterAdapterEntity.getLogo_left_size());
            TextView content_tv = (TextView) layout.findViewById(R.id.message);
            LinearLayout.LayoutParams content_lp = (LinearLayout.LayoutParams) content_tv.getLayoutParams();
            content_lp.leftMargin = (int) dpToPx(parameterAdapterEntity.getContent_left_size());
            content_lp.topMargin = (int) dpToPx(parameterAdapterEntity.getContent_top_size());
            // The right margin reuses the left value and the bottom reuses the top, so the message
            // margins are symmetric on each axis.
            content_lp.rightMargin = (int) dpToPx(parameterAdapterEntity.getContent_left_size());
            content_lp.bottomMargin = (int) dpToPx(parameterAdapterEntity.getContent_top_size());
            content_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getContent_tv_size());
            LinearLayout bottom_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_bottom);
            LinearLayout.LayoutParams bottom_lp = (LinearLayout.LayoutParams) bottom_ll.getLayoutParams();
            // The button row gets the same margin on all four sides.
            bottom_lp.height = (int) dpToPx(parameterAdapterEntity.getBtn_height_size());
            bottom_lp.leftMargin = (int) dpToPx(parameterAdapterEntity.getBtn_margin_size());
            bottom_lp.topMargin = (int) dpToPx(parameterAdapterEntity.getBtn_margin_size());
            bottom_lp.rightMargin = (int) dpToPx(parameterAdapterEntity.getBtn_margin_size());
            bottom_lp.bottomMargin = (int) dpToPx(parameterAdapterEntity.getBtn_margin_size());
            View view = layout.findViewById(R.id.dialog_view);
            LinearLayout.LayoutParams view_lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            view_lp.width = (int) dpToPx(parameterAdapterEntity.getBtn_margin_left_size());
            Button positive_btn = (Button) layout.findViewById(R.id.positiveButton);
            // Both buttons use the message text size, not the title size.
            positive_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getContent_tv_size());
            Button negative_btn = (Button) layout.findViewById(R.id.negativeButton);
            negative_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getContent_tv_size());
            // A button with no text is hidden; one with text but no listener is shown but gets no
            // click handler here.
            if (positiveButtonText != null) {
                positive_btn.setText(positiveButtonText);
                positive_btn.requestFocus();
                // The click is forwarded with the dialog and BUTTON_POSITIVE; nothing here
                // dismisses the dialog, so the listener must call dismiss() if it should close.
                if (positiveButtonClickListener != null) {
                    positive_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // GONE rather than INVISIBLE, so a missing button takes no room in the bottom row.
                positive_btn.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                negative_btn.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negative_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negative_btn.setVisibility(View.GONE);
            }
            if (title != null) {
                title_tv.setText(title);
            }
            // A message wins over a custom view: contentView is used only when message is null,
            // and then it replaces every child of the content container.
            if (message != null) {
                content_tv.setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }
            if (!isMessageCenter) {
                ((LinearLayout) layout.findViewById(R.id.content)).setGravity(Gravity.LEFT);
                content_tv.setGravity(Gravity.LEFT);
            } else {
                ((LinearLayout) layout.findViewById(R.id.content)).setGravity(Gravity.CENTER);
                content_tv.setGravity(Gravity.CENTER);
            }
            // Focus ends on the positive button, making it the default target for key navigation.
            positive_btn.setFocusable(true);
            positive_btn.requestFocus();
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Converts dp to pixels with the display density; at density 2.0, 12 dp gives 24 px.
         */
        private float dpToPx(float dpSize) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, context.getResources().getDisplayMetrics());
        }
    }

    // The back key is swallowed so the dialog cannot be dismissed with it
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys fall through to Dialog's default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
