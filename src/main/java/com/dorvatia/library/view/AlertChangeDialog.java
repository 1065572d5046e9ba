/*
 * Builds a full-width dialog pinned to the bottom of the screen, with three rows that all report
 * taps to one listener. The type string is stored by the constructor and read only in onCreate to
 * choose the row labels. The listener receives the tapped row's view, so it tells the rows apart
 * by view id.
 */
package com.dorvatia.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvatia.library.R;

/**
 * Bottom choice dialog with rows R.id.boy, R.id.girl and R.id.rl_secret. "changeSex" shows
 * 男 / 女 / 保密; "changeHeadIcon" shows 拍照 (boy) and 从相册选择 (girl) without the third row. A
 * row tap goes to the listener, which dismisses the dialog itself.
 */
public class AlertChangeDialog extends Dialog {
    private final String type;
    private final View.OnClickListener listener;

    public AlertChangeDialog(Context context, String type, View.OnClickListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_alert_change);
        Window window = getWindow();
        // The transparent window background lets the layout's own shape show, and MATCH_PARENT
        // width stretches the sheet edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView boy = (TextView) findViewById(R.id.boy);
        TextView girl = (TextView) findViewById(R.id.girl);
        TextView secret = (TextView) findViewById(R.id.rl_secret);
        if ("changeHeadIcon".equals(type)) {
            boy.setText(R.string.lib_take_photo);
            girl.setText(R.string.lib_from_album);
            secret.setVisibility(View.GONE);
        } else {
            boy.setText(R.string.boy);
            girl.setText(R.string.girl);
            secret.setText(R.string.baomi);
        }
        // The hidden third row keeps its listener, but a GONE view cannot be tapped.
        boy.setOnClickListener(listener);
        girl.setOnClickListener(listener);
        secret.setOnClickListener(listener);
    }
}
