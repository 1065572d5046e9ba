package com.dorvatia.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvatia.library.R;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.widget.MyToast;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * The comment dialog on screen, kept so closeCommentDialog can dismiss it after a post.
     */
    private static Dialog commentDialog;

    /**
     * The Java system property "fxjn.api.address" (e.g. "http://127.0.0.1:8080/v2/fx") replaces
     * url when it is set and non-empty. It is read on every call.
     */
    public static String formatUrl(String url) {
        String address = System.getProperty("fxjn.api.address");
        return TextUtils.isEmpty(address) ? url : address;
    }

    /**
     * The text after the last "." of the file name, e.g. "jpg"; "" when there is none.
     */
    public static String getExtensionName(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot < path.length() - 1 ? path.substring(dot + 1) : "";
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean checkNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's versionName, or null when it cannot be read (the request then omits it).
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDateTime(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Text of a JSON or map value: null and JSONObject.NULL give "", arrays and objects their JSON
     * text, anything else its toString().
     */
    public static String getString(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /**
     * A number, or a string holding one; anything else (null included) gives 0.
     */
    public static int getInt(Object value) {
        return (int) getLong(value);
    }

    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as dip2px(Context, float), with the system display density.
     */
    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A small untitled dialog with a spinner and msg; it is not cancelled by touches outside.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isRightPhoneAndPwd(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * "男" → 1, "女" → 2, anything else → 0.
     */
    public static int getUserSexType(String sex) {
        return "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0;
    }

    public static DisplayMetrics getWindowsInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Input dialog for a new note on the star. lastMessageTime is the time of the newest message
     * the page holds (0 without one).
     */
    public static void showBottomCommetDialog(Activity activity, Star star, ReIdCallback callback) {
        if (star == null) {
            return;
        }
        long last = 0;
        if (star.getMessages() != null) {
            for (ChatMessage m : star.getMessages()) {
                last = Math.max(last, m.getTime());
            }
        }
        showCommentDialog(activity, star.getId(), last, null, callback);
    }

    /**
     * Input dialog for a reply to message: the note goes to the same star with respondingTo = its
     * id and respondingToUser = its sender's name.
     */
    public static void showBottomCommetDialog(Activity activity, ChatMessage message, ReIdCallback callback) {
        if (message != null) {
            showCommentDialog(activity, message.getStarId(), message.getTime(), message, callback);
        }
    }

    private static void showCommentDialog(final Activity activity, final long starId, final long lastMessageTime,
                                          final ChatMessage replyTo, final ReIdCallback callback) {
        closeCommentDialog();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lib_dialog_comment);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText input = (EditText) dialog.findViewById(R.id.lib_comment_input);
        if (replyTo != null) {
            input.setHint(activity.getString(R.string.lib_comment_reply, replyTo.getSenderName()));
        }
        dialog.findViewById(R.id.lib_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    MyToast.showTextToast(activity, activity.getString(R.string.lib_comment_empty));
                    return;
                }
                ChatMessage note = new ChatMessage();
                note.setMessageType(1);
                note.setStarId(starId);
                note.setMessage(text);
                if (replyTo != null) {
                    note.setRespondingTo(replyTo.getId());
                    note.setRespondingToUser(replyTo.getSenderName());
                }
                DataApi.getInstance().publishNote(starId, lastMessageTime, note, callback);
            }
        });
        commentDialog = dialog;
        dialog.show();
    }

    /**
     * Dismisses the comment dialog, if one is open.
     */
    public static void closeCommentDialog() {
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
    }
}
