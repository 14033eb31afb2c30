/*
 * Shows a loading GIF, played through Glide, in an ImageView sized from the screen width and dpi
 * held in Constant. Touches outside the dialog do not dismiss it.
 */
package com.valvofen.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valvofen.R;
import com.valvofen.common.Constant;

public class LoadingDialog extends Dialog {
    private ImageView loading_iv;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_loading);
        loading_iv = (ImageView) findViewById(R.id.dialog_loading);
        // The side is 480 * width/1920 dp divided by dpi/160, then turned into pixels. With width
        // 1920 and dpi 320 that is 240 dp, which at display density 2.0 is 480 px. The image
        // therefore scales with screen width.
        float dpinum = Constant.getDpi() / 160f;
        float widthnum = Constant.getWidth() / 1920f;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loading_iv.getLayoutParams();
        params.width = (int) dpToPx(context, 480 * widthnum / dpinum);
        params.height = (int) dpToPx(context, 480 * widthnum / dpinum);
        Glide.with(context).load(R.mipmap.loading).asGif().into(loading_iv);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setMessage(String strMessage) {
        return this;
    }

    private float dpToPx(Context context, float dpSize) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, context.getResources().getDisplayMetrics());
    }
}
