/*
 * Shows a dialog built from layout_dialog_choose with two option views sharing one caller
 * listener. The dialog sits at the bottom of the screen at the display's width, and the cancel
 * view closes it.
 */
package com.dorvatia.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatia.library.R;

public class DialogUtil {

    public static void showListDialog(Activity activity, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, R.layout.layout_dialog_choose, null);
        TextView fromphoto = (TextView) v.findViewById(R.id.tvFromPhoto);
        TextView takephoto = (TextView) v.findViewById(R.id.tvTakePhoto);
        TextView cancel = (TextView) v.findViewById(R.id.tvCancel);

        fromphoto.setOnClickListener(listener);
        // Tags 0 and 1 let the shared listener tell the two views apart through getTag().
        fromphoto.setTag(0);
        takephoto.setTag(1);
        takephoto.setOnClickListener(listener);

        // The height is fixed at 121 dp, converted to pixels by Util.dip2px.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(activity, 121)));
        builder.setView(v);
        final Dialog dialog = builder.show();

        // The shown dialog's window is moved to the bottom and given the display's pixel width
        // through its attributes.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display display = activity.getWindowManager().getDefaultDisplay(); // 宽度根据手机宽度匹配
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);

        // The cancel listener needs the dialog object, which exists only after show(), so it is
        // attached last.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
