/*
 * Shows one memorial record, loaded by the id passed in EXTRA_STAR_ID, as a list whose header rows
 * hold the portrait block, the intro text and a tab bar, with the record's messages or its notes
 * listed below them. Requests go through DataApi and their replies arrive in callback fields:
 * starDetailCallback replaces the shared star and calls updateViews, while noteListCallback
 * replaces or extends the shared messages list that CommentAdapter displays. The showingLatest
 * flag picks which request a refresh, load-more or tab click sends, and page decides whether a
 * detail reply replaces the list or is appended to it. The candle view, the shop and buy dialogs,
 * the payment result in onNewIntent and the gift query share giftCount, useCandle, payReturned and
 * giftPublished to decide what the candle view shows and what candleFinish sends. initData must
 * run before initEvent because it creates the header widgets that initEvent wires.
 */
package com.android.fxjn.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.adpter.CommentAdapter;
import com.android.fxjn.photoview.ViewPhotoActivity;
import com.android.fxjn.util.ToastUtils;
import com.android.fxjn.util.WxPayUtil;
import com.android.fxjn.widget.DianCandleCustomView;
import com.android.fxjn.widget.ShowCammerWidget;
import com.android.fxjn.widget.ShowDeathHeadWidget;
import com.android.fxjn.widget.ShowJianjieWidget;
import com.android.fxjn.widget.ShowNoDataWidget;
import com.dorvatia.library.net.event.DataEventType;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Resource;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.net.callback.ReMsgCallback;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.view.XListView;
import com.dorvatia.library.view.XListViewFooter;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the list's IXListViewListener, but its onRefresh is mostly called directly from
 * onRestart, the comment and delete handlers and the payment return, because pull gestures go to
 * the listener that initEvent installs later.
 */
public class ShowDeathInfoActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = ShowDeathInfoActivity.class.getSimpleName();
    
    /**
     * Intent extra holding the record id as a long; onCreate falls back to -1 when it is missing,
     * and the edit screen receives the id under this same key.
     */
    public static final String EXTRA_STAR_ID = "starId";

    /**
     * Header rows built in initData and added to the list in this order: portrait block, intro,
     * tab bar.
     */
    ShowDeathHeadWidget headWidget;
    ShowJianjieWidget introWidget;
    ShowCammerWidget tabWidget;
    /**
     * At most one instance is attached at a time: every empty first page removes the previous one
     * before adding a new one, and any non-empty reply removes it.
     */
    ShowNoDataWidget noDataWidget;

    private XListView listView;
    private CommentAdapter messageAdapter;
    private ImageViewPagerAdapter imagePagerAdapter;
    private DianCandleCustomView candleView;

    private long starId;
    /**
     * Null until the first detail reply arrives, then replaced wholesale by each successful detail
     * reply, so click handlers such as the follow button test it before use.
     */
    private Star star;
    /**
     * The one list object handed to messageAdapter; replies clear and refill it in place instead
     * of swapping it, so the adapter keeps reading the same instance.
     */
    private List<ChatMessage> messages;

    // 是否显示最新
    private boolean showingLatest = true;

    /**
     * Paging for the latest tab: each detail request asks for pageSize items of page, where 1 is
     * the first page; a refresh resets it to 1 and each load-more adds 1, so after a refresh and
     * two load-mores it is 3.
     */
    private int pageSize = 50;
    private int page = 1;
    /**
     * True when the last detail request was a load-more; starDetailCallback skips rewriting the
     * tab labels for such replies, and refresh and reloadStarDetail set it back to false.
     */
    private Boolean loadingMore = false;
    /**
     * Time bound passed to listNoteOfStar: the current time for a first page of notes, or the time
     * of the last note shown when loading more.
     */
    private long lastNoteTime;

    private LinearLayout shopLayout;

    /**
     * Number of entries in the user's gift list as counted by userGiftCallback; candleFinish
     * spends one per flower given, and openShop hands its current value to the shop dialog.
     */
    int giftCount = 0;
    /**
     * Item id taken from the first gift entry's itemId and sent with publishGift when a flower is
     * given.
     */
    long shopItemId = 0;

    // 查询礼物列表
    boolean needUserGift = true;

    // 点蜡烛
    boolean useCandle = false;
    boolean pendingFlag = false;

    /**
     * Order matters: initView finds the list and candle views, initData builds the header widgets
     * and adapter on top of them, and only then can initEvent wire the header buttons. The first
     * page of the latest tab is then requested with message types 1 and 2, and starDetailCallback
     * dismisses the progress dialog when the reply or failure arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_death_info);
        starId = getIntent().getLongExtra(EXTRA_STAR_ID, -1);
        initView();
        initData();
        initEvent();
        showProgressDialog("加载数据中...");
        List<Integer> msgTypes = new ArrayList<>();
        msgTypes.add(1);
        msgTypes.add(2);
        com.umeng.socialize.utils.Log.d("msgType", msgTypes.toString());
        DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes,
                starDetailCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end events in MobclickAgent are paired by page name, so the strings here
        // and in onPause must stay equal.
        MobclickAgent.onPageStart("ShowDeathInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowDeathInfoActivity");
    }

    @Override
    protected void initView() {
        // Only finds views that live in the activity layout; the header widgets are created later
        // in initData.
        super.initView();
        listView = (XListView) findViewById(R.id.layout_list);
        candleView = (DianCandleCustomView) findViewById(R.id.candleView);
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        flowerCountText = (TextView) findViewById(R.id.tv_number);
        flowerView = (ImageView) findViewById(R.id.iv_flower);
    }

    @Override
    protected void initEvent() {
        // Runs after initData, so headWidget and tabWidget already exist. The head widget starts
        // hidden until updateViews decides from the authority bits whether to show it.
        super.initEvent();
        headWidget.setVisiable(false);

        // Follow toggle on the head widget: the icon and toast change at once, before the server
        // answers, and star's bind flag is updated only when starDetailCallback gets a success
        // reply for the bind or unbind request.
        headWidget.getIv_guanzhu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignored until the first detail reply has set star.
                if (star == null) return;
                if (star.getBind() == 0) {
                    headWidget.getIv_guanzhu().setImageResource(R.mipmap.guanzhu_icon);
                    MyToast.showTextToast(ShowDeathInfoActivity.this, "关注成功");
                    DataApi.getInstance().bindStar(star.getId(), starDetailCallback);
                } else {
                    headWidget.getIv_guanzhu().setImageResource(R.mipmap.un_attention);
                    MyToast.showTextToast(ShowDeathInfoActivity.this, "取消关注");
                    DataApi.getInstance().unbindStar(star.getId(), starDetailCallback);
                }
            }
        });
        headWidget.getIv_share().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareStar();
            }
        });

        headWidget.getIv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMenu();
            }
        });
        // Installed after initData set the activity itself as listener, so this one receives the
        // pull gestures; its two methods send the same requests as the activity's own onRefresh
        // and onLoadMore.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to page 1 and clears loadingMore, so the reply
                // replaces the list and relabels the tabs; the spinners are stopped now and again
                // when the reply arrives.
                loadingMore = false;
                page = 1;
                listView.stopRefresh();
                listView.stopLoadMore();
                if (showingLatest) {
                    selectLatestTab();
                    List<Integer> msgTypes = new ArrayList<>();
                    msgTypes.add(1);
                    msgTypes.add(2);
                    DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes,
                            starDetailCallback);
                } else {
                    selectMessageTab();
                    // A refresh of the message tab queries from the current time with a limit
                    // of 10. Neither refresh nor load-more depends on page for that tab.
                    lastNoteTime = System.currentTimeMillis();
                    DataApi.getInstance().listNoteOfStar(starId, 0, lastNoteTime, 10, true,
                            noteListCallback);
                }
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request is sent, so the reply is for the next page,
                // and updateViews appends it because page is no longer 1.
                loadingMore = true;
                page += 1;
                if (showingLatest) {
                    selectLatestTab();
                    List<Integer> msgTypes = new ArrayList<>();
                    msgTypes.add(1);
                    msgTypes.add(2);
                    DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes,
                            starDetailCallback);
                } else {
                    selectMessageTab();
                    // Continues after the last note shown; the reply is appended.
                    ChatMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                    lastNoteTime = last == null ? System.currentTimeMillis() : last.getTime();
                    DataApi.getInstance().listNoteOfStar(starId, last == null ? 0 : last.getId(), lastNoteTime, 10, false,
                            noteListCallback);
                }
            }
        });

        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShop();
            }
        });

    }

    /**
     * 分享
     */
    private void shareStar() {

        // Nothing happens before star has loaded. Replies whose s is not 0 and failed requests are
        // ignored, so no share sheet appears in those cases.
        if (star != null) {
            DataApi.getInstance().getShareTitle(new ReCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("share===1", response);
                    if (JSON.parseObject(response).getInteger("s") == 0) {


                        String sharetitle = "";
                        // The title comes from the reply's d when it is not empty; otherwise a
                        // fixed prefix is joined to the record name, so a record named name gives
                        // 我在这纪念了 name. The description is the brief, the link is built from the
                        // record's sn and the image is the avatar.
                        if (!TextUtils.isEmpty(JSON.parseObject(response).getString("d"))) {
                            sharetitle = JSON.parseObject(response).getString("d");
                        } else {
                            sharetitle = "我在这纪念了 " + star.getName();
                        }
                        String desc = star.getBrief();

                        String shareUrl = "https://share.example/h5/?sn=" + star.getSn();
                        String imgUrl = star.getAvatar();
                        Log.e("shareUrl==", shareUrl);
                        Log.e("sharetitle=", sharetitle);
                        showShareDialog(ShowDeathInfoActivity.this, shareUrl, sharetitle, desc, imgUrl);

                    }
                }

                @Override
                public void onFail(String msg) {

                }
            }, star.getId());

        }

    }

    /**
     * 打开商店
     */
    private void openShop() {


        // Asks for shop items with argument 2 and uses only the first entry of d. Its price is
        // divided by 100 with integer division, so 250 becomes 2 and 99 becomes 0, and the current
        // giftCount is passed so the dialog knows whether a flower can be given without buying
        // one.
        DataApi.getInstance().listShopItems(new ReCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "getShopData==" + response);
                // An empty or missing d array opens no dialog at all.
                JSONArray array = JSON.parseObject(response).getJSONArray("d");
                if (array != null && array.size() > 0) {
                    com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) array.get(0);
                    showShopDialog(ShowDeathInfoActivity.this, item.getIntValue("id"), item.getString("name"), item.getIntValue("price") / 100, giftCount);
                }
            }

            @Override
            public void onFail(String response) {

            }
        }, 2);
    }


    /**
     * Views of the shop dialog, bound again every time showShopDialog inflates a new layout.
     */
    private RelativeLayout candleOptionLayout;
    private RelativeLayout flowerOptionLayout;

    private TextView shopItemNameText;
    private TextView shopItemPriceText;

    /**
     * Offers two options in a bottom sheet. rl_1 arms the candle unless a flower is already marked
     * on star; rl_2 arms the flower when count, the gift count captured when the dialog opened, is
     * not zero, and otherwise opens the buy dialog for this item. Both options close the sheet.
     */
    private void showShopDialog(Context context, final int itemId, String name, final int price, final int count) {
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop, null);
        candleOptionLayout = (RelativeLayout) view.findViewById(R.id.rl_1);
        flowerOptionLayout = (RelativeLayout) view.findViewById(R.id.rl_2);
        shopItemNameText = (TextView) view.findViewById(R.id.tv_name);
        shopItemPriceText = (TextView) view.findViewById(R.id.tv_p);
        shopItemNameText.setText(name);
        // Shows the whole-unit price computed in openShop, followed by the per-flower unit text.
        shopItemPriceText.setText(" " + price + "元/朵");
        candleOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When myFlower is 1 the candle option only closes the sheet and leaves the candle
                // view as it is.
                if (star.getMyFlower() == 1) {
                    bottomDialog.dismiss();
                } else {
                    flowerCountText.setVisibility(View.GONE);

                    // useCandle tells candleFinish to send lightUp instead of publishing a flower
                    // when gifts are in hand.
                    useCandle = true;
                    candleView.setOver(star.getMyCandle() == 1);
                    candleView.setPayBg(false);
                    // The candle view is clickable only while no candle is marked as lit; the
                    // second argument is false on this candle path and true on the flower path
                    // below, in step with setPayBg.
                    candleView.changeAndCanClick(star.getMyCandle() == 1 ? false : true, false);
                    bottomDialog.dismiss();
                }
            }
        });
        flowerOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With gifts in hand, for example count 3, the candle view switches to flower mode
                // and the count text is shown; with count 0 the buy dialog opens instead and the
                // candle view is left untouched.
                if (count != 0) {
                    useCandle = false;

                    // The view shows as already over, and cannot be clicked, when star reports a
                    // flower as given.
                    candleView.setOver(star.getMyFlower() == 1);
                    candleView.setPayBg(true);
                    candleView.changeAndCanClick(star.getMyFlower() == 1 ? false : true, true);
                    if (count > 0) {
                        flowerCountText.setVisibility(View.VISIBLE);
                    } else {
                        flowerCountText.setVisibility(View.GONE);
                    }
                } else {
                    showBuyDialog(context, itemId, name, price);

                }

                bottomDialog.dismiss();
            }
        });

        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Count text beside the candle view; the candle and gift paths show it only while a flower can
     * still be given.
     */
    private TextView flowerCountText;
    private ImageView flowerView;

    @Override
    protected void initData() {
        // Must run after initView, since it uses listView and candleView, and before initEvent,
        // which wires the headWidget created here.
        super.initData();
        messages = new ArrayList<>();

        //添加顶部观察头
        headWidget = new ShowDeathHeadWidget(this);
        // Header rows appear in the order they are added, so the tab bar sits directly above the
        // list items and above any no-data row added later.
        listView.addHeaderView(headWidget);
        // 添加简介
        introWidget = new ShowJianjieWidget(this);
        listView.addHeaderView(introWidget);

        //添加照片等标签区
        tabWidget = new ShowCammerWidget(this);
        listView.addHeaderView(tabWidget);

        // Starts on the latest tab, matching the request that onCreate sends.
        selectLatestTab();
        tabWidget.setShowPop(new ShowCammerWidget.ShowPopWindow() {
            @Override
            public void show(int position, List<Resource> resources) {
                showPhotos(position, resources);
            }
        });
        // Switching to the notes tab always loads a fresh first page of the newest notes up to
        // now, which noteListCallback uses to replace the list.
        tabWidget.getTv_message().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMessageTab();
                lastNoteTime = System.currentTimeMillis();
                DataApi.getInstance().listNoteOfStar(starId, 0, lastNoteTime, 10, true,
                        noteListCallback);
            }
        });
        // Opens the comment sheet for the record and refreshes the current tab straight away;
        // commentCallback refreshes once more after the comment is posted.
        tabWidget.getTv_msg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ShowDeathInfoActivity.this, "liuyan");
                Util.showBottomCommetDialog(ShowDeathInfoActivity.this, star, commentCallback);
                onRefresh();
            }
        });

        // Resets page to 1 so updateViews replaces the list; loadingMore is left as it was, and
        // that flag decides whether starDetailCallback rewrites the tab labels.
        tabWidget.getTv_the_last().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLatestTab();
                page = 1;
                List<Integer> msgTypes = new ArrayList<>();
                msgTypes.add(1);
                msgTypes.add(2);
                DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes,
                        starDetailCallback);
            }
        });

        // Load-more starts enabled; an empty first page turns it off and any non-empty reply turns
        // it back on.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Both click listeners read the row position from the clicked view's tag as an Integer, so
        // the adapter must tag its views with the item index.
        messageAdapter = new CommentAdapter(this, new NoteItemClickListener(),
                new DeleteNoteClickListener());
        messageAdapter.setComments(messages);

        listView.setAdapter(messageAdapter);
        listView.setDivider(null);

        // 蜡烛燃烧结束

        candleView.setCandleOver(new DianCandleCustomView.CandleOver() {
            @Override
            public void candleFinish() {

                // Runs when the candle view reports that it has finished. With gifts in hand the
                // armed mode decides: candle mode sends lightUp, flower mode plays the flower
                // animation, publishes one gift of shopItemId and spends one from giftCount. With
                // no gifts a candle is lit. Either way the count text is then hidden and the view
                // marked over.
                if (giftCount > 0) {

                    if (useCandle) {
                        MyToast.showTextToast(ShowDeathInfoActivity.this, "你为ta点亮了蜡烛，蜡烛会持续点亮到每天早上8点");
                        DataApi.getInstance().lightUp(starId, true, new ReIdCallback() {
                            @Override
                            public void onSuccess(int requestCode, String response) {
                                Log.e(TAG, "lightUp==s" + response);
                                reloadStarDetail();
                            }

                            @Override
                            public void onFail(String response) {
                                Log.e(TAG, "lightUp==e" + response);
                            }
                        });
                        // -1 is not a positive count, so when star has neither myFlower nor
                        // myCandle set the count text is hidden.
                        updateCandleView(-1);
                    } else {
                        playFlowerAnimation();
                        // Set before the request so that updateCandleView below takes its
                        // giftPublished branch and shows the flower as given without waiting for
                        // the server.
                        giftPublished = true;
                        DataApi.getInstance().publishGift(starId, shopItemId, 1, new ReIdCallback() {
                            @Override
                            public void onSuccess(int requestCode, String response) {
                                Log.e(TAG, "publishGift==" + response);
                                reloadStarDetail();

                            }

                            @Override
                            public void onFail(String response) {
                                Toast.makeText(ShowDeathInfoActivity.this, "err=" + response, Toast.LENGTH_LONG).show();
                            }
                        });
                        // Called with the count before the decrement, which the giftPublished
                        // branch does not read; for giftCount 2 the view shows the given flower
                        // and giftCount becomes 1.
                        updateCandleView(giftCount);
                        giftCount = giftCount - 1;
                    }
                } else {
                    MyToast.showTextToast(ShowDeathInfoActivity.this, "你为ta点亮了蜡烛，蜡烛会持续点亮到每天早上8点");
                    DataApi.getInstance().lightUp(starId, true, new ReIdCallback() {
                        @Override
                        public void onSuccess(int requestCode, String response) {
                            Log.e(TAG, "lightUp==s" + response);
                            reloadStarDetail();
                        }

                        @Override
                        public void onFail(String response) {
                            Log.e(TAG, "lightUp==e" + response);
                        }
                    });
                    updateCandleView(-1);
                }


                flowerCountText.setVisibility(View.GONE);
                candleView.setOver(true);

                // The latest list is reloaded once the server has taken the candle or flower, so
                // the reload cannot overtake the request that adds it.
            }

        });

    }


    /**
     * Shows the flower image for a 2000 ms run of the floweranim animation, overriding the
     * duration in the resource, then hides it and shows the confirmation toast when the animation
     * ends.
     */
    private void playFlowerAnimation() {
        flowerView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.floweranim);
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flowerView.setVisibility(View.GONE);
                MyToast.showTextToast(ShowDeathInfoActivity.this, "你为ta献了一朵小黄花，花会持续到每天早上8点");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flowerView.startAnimation(animation);
    }

    /**
     * Reloads page 1 of the latest tab after a candle or flower has been accepted, using its own
     * callback rather than starDetailCallback: it replaces star, refills the message list and
     * relabels both tabs, but does not call updateViews, so the header views and the candle view
     * keep their state.
     */
    private void reloadStarDetail() {
        selectLatestTab();
        loadingMore = false;
        page = 1;
        listView.stopRefresh();
        listView.stopLoadMore();
        selectLatestTab();
        List<Integer> msgTypes = new ArrayList<>();
        msgTypes.add(1);
        msgTypes.add(2);
        DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes, new ReIdCallback() {
            @Override
            public void onSuccess(int code, String response) {
                com.umeng.socialize.utils.Log.d("candleover==", response);
                if (TextUtils.isEmpty(response))
                    return;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("s")) {
                        String s = json.getString("s");
                        // 109: 纪念馆详情
                        if (!TextUtils.isEmpty(s) && s.equals("0") && code == DataEventType.GETSTARDETAILPAGED && json.has("d")) {

                            String starJson = String.valueOf(JSON.parseObject(response).get("d"));
                            star = JSON.parseObject(starJson, Star.class);
                            if (star != null) {

                                // A non-empty page replaces the whole list, since page was just
                                // set to 1.
                                if (star.getMessages() != null && star.getMessages().size() > 0) {

                                    messages.clear();
                                    messages.addAll(star.getMessages());

                                    if (noDataWidget != null && messages.size() > 0) {
                                        listView.removeHeaderView(noDataWidget);
                                    }
                                    listView.setPullLoadEnable(true);
                                    messageAdapter.setComments(messages);
                                    messageAdapter.notifyDataSetChanged();

                                } else {
                                    if (page == 1) {
                                        listView.setPullLoadEnable(false);
                                        if (noDataWidget != null) {
                                            listView.removeHeaderView(noDataWidget);
                                        }

                                        noDataWidget = new ShowNoDataWidget(ShowDeathInfoActivity.this);
                                        listView.addHeaderView(noDataWidget);

                                    } else {
                                        listView.setBottomText(XListViewFooter.NO_DATA);
                                    }
                                }

                                // Label scale shared with starDetailCallback: 0 gives 最近, 1 to 99
                                // the exact count, for example 最近 42, 100 to 999 gives 最近 99+,
                                // 1000 to 9999 gives 最近 1k+, and 10000 or more gives 最近 1w+.
                                int allMessageCount = star.getAllMessageCount();
                                if (allMessageCount == 0) {
                                    tabWidget.setTvLast("最近");
                                } else if (allMessageCount > 0 && allMessageCount <= 99) {
                                    tabWidget.setTvLast("最近 " + allMessageCount);
                                } else if (99 < allMessageCount && allMessageCount < 1000) {
                                    tabWidget.setTvLast("最近 99+");
                                } else if (1000 <= allMessageCount && allMessageCount < 10000) {
                                    tabWidget.setTvLast("最近 1k+");
                                } else {
                                    tabWidget.setTvLast("最近 1w+");
                                }
                                // The notes label takes its number from noteCount but is shown
                                // bare whenever this reply carries no messages.
                                if (star.getMessages() == null || star.getMessages().size() == 0) {
                                    tabWidget.setTvMsg("留言");
                                } else {
                                    tabWidget.setTvMsg("留言 " + star.getNoteCount());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }


    /**
     * Collects each resource's data string in album order and opens the photo viewer at the tapped
     * position, so position indexes this same list.
     */
    private void showPhotos(int position, List<Resource> imageInfos) {
        ArrayList<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < imageInfos.size(); i++) {
            Resource imageInfo = imageInfos.get(i);
            imagePaths.add(imageInfo.getData());
        }
        ViewPhotoActivity.start(this, position, imagePaths);
    }

    /**
     * 重新点击当前列表
     */
    private void clickCurrentTab() {
        // Re-runs the current tab's click handler: the latest tab reloads page 1 of the detail and
        // the notes tab reloads the newest notes, so a posted comment appears in whichever list is
        // showing.
        if (showingLatest) {
            tabWidget.getTv_the_last().performClick();
        } else {
            tabWidget.getTv_message().performClick();
        }
    }

    /**
     * 选中最新
     */
    private void selectLatestTab() {
        // Sets showingLatest, which refresh and load-more consult to pick their request, and moves
        // the selected state and accent colour to the latest label.
        showingLatest = true;
        tabWidget.getTv_the_last().setSelected(true);
        tabWidget.getTv_message().setSelected(false);
        tabWidget.getTv_the_last().setTextColor(getResources().getColor(R.color.color_1C6888));
        tabWidget.getTv_message().setTextColor(getResources().getColor(R.color.color_8B8B8B));
    }

    /**
     * 选中留言
     */
    private void selectMessageTab() {
        // Clears showingLatest so the next refresh or load-more asks for notes, and moves the
        // selected state and accent colour to the notes label.
        showingLatest = false;
        tabWidget.getTv_the_last().setSelected(false);
        tabWidget.getTv_message().setSelected(true);
        tabWidget.getTv_message().setTextColor(getResources().getColor(R.color.color_1C6888));
        tabWidget.getTv_the_last().setTextColor(getResources().getColor(R.color.color_8B8B8B));
    }

    /**
     * 更新界面
     */
    public void updateViews() {
        // Called by starDetailCallback after a paged-detail reply has replaced star. On page 1 it
        // refills the head, intro and album from star and clears the list; on any page it then
        // appends star's messages or, when there are none, shows the no-data row on page 1 or the
        // footer's no-data text on later pages. The gift query is sent once per needUserGift
        // reset, which the initial value and onRestart provide.
        if (needUserGift) {
            if (star != null) {
                // 查询礼物
                DataApi.getInstance().getUserGift(userGiftCallback);
            }
            needUserGift = false;
        }

        // This local list holds only this reply's messages; this.messages is the adapter's list
        // they are appended to.
        List<ChatMessage> messages = star.getMessages();
        // Authority bit 4 hides the head widget; showPopMenu counts the same bit as one more menu
        // row.
        if (star != null && (star.getAuthority() & 4) != 0) {
            headWidget.setVisiable(false);
        } else {
            headWidget.setVisiable(true);
        }

        // The follow icon is drawn from bind alone, so it also corrects an icon that was flipped
        // early by a click.
        if (star != null && star.getBind() == 1) {

            headWidget.getIv_guanzhu().setImageResource(R.mipmap.guanzhu_icon);

        } else {
            headWidget.getIv_guanzhu().setImageResource(R.mipmap.un_attention);

        }
        if (page == 1) {
            if (!TextUtils.isEmpty(star.getName())) {
                headWidget.getTv_death_name().setText(star.getName());
            }
            Log.e(TAG, "star==" + star.toString());

            // 显示籍贯
            if (TextUtils.isEmpty(star.getProvince()) && TextUtils.isEmpty(star.getCity())) {
                headWidget.getTv_death_date().setGravity(Gravity.CENTER);
                headWidget.getTv_location().setVisibility(View.GONE);
                headWidget.getIv_location().setVisibility(View.GONE);

            } else {
                headWidget.getIv_location().setVisibility(View.VISIBLE);
                headWidget.getTv_location().setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(star.getProvince()) || star.getProvince().equals("其他")) {
                    if (!TextUtils.isEmpty(star.getCity())) {
                        headWidget.getTv_location().setText(star.getCity());
                    }
                } else {
                    headWidget.getTv_location().setText(star.getProvince() + " " + star.getCity());
                }
                headWidget.getTv_death_date().setGravity(Gravity.LEFT);
            }

            if (star.getNoteCount() == 0) {
                tabWidget.setTvMsg("留言");
            } else {
                tabWidget.setTvMsg("留言 " + star.getNoteCount());
            }
            FanxingApplication.imageLoader.displayImage(star.getAvatar(), headWidget.getIcon_death_head(),
                    FanxingApplication.displayOptions);
            // The date line reads birthday, a dash and deathday, both as yyyy.MM.dd; when the
            // birthday formats to the value checked below, it is dropped and the text becomes 逝于
            // followed by the death date.
            StringBuffer dateBuffer = new StringBuffer();
            String startDate = "";
            String endDate = "";
            if (star != null) {
                try {
                    startDate = DateUtils.longToString(star.getBirthday(), "yyyy.MM.dd");
                    endDate = DateUtils.longToString(star.getDeathday(), "yyyy.MM.dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startDate.equals("1970.01.01")) {
                    dateBuffer.append("逝于");
                } else {
                    dateBuffer.append(startDate + "-");
                }

                dateBuffer.append(endDate);
                headWidget.getTv_death_date().setVisibility(View.VISIBLE);
                headWidget.getTv_death_date().setText(dateBuffer.toString());

            } else {
                headWidget.getTv_death_date().setVisibility(View.INVISIBLE);
            }
            // 详细简介
            if (!TextUtils.isEmpty(star.getBrief())) {

                introWidget.getTv_desc().setText(star.getBrief());
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(star.getName());
                stringBuffer.append(",");

                try {
                    String starDeathTime = DateUtils.longToString(star.getDeathday(), "yyyy.MM.dd");
                    if (!TextUtils.isEmpty(starDeathTime)) {

                        stringBuffer.append(starDeathTime);
                        stringBuffer.append("逝世");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(star.getProvince()) || !TextUtils.isEmpty(star.getCity())) {
                    stringBuffer.append("于");
                    if (!TextUtils.isEmpty(star.getProvince()) && !star.getProvince().equals("其他")) {
                        stringBuffer.append(star.getProvince());
                    }
                    stringBuffer.append(star.getCity());
                }
                introWidget.getTv_desc().setText(stringBuffer.toString());
            }

            // The album is only replaced when the reply has photos, so an empty album leaves the
            // previous images in the tab widget.
            if (star.getAlbum() != null && star.getAlbum().size() > 0) {
                this.tabWidget.setmImgList(star.getAlbum());
            }
            // Cleared only on page 1; later pages keep what is already listed so the append below
            // extends it.
            this.messages.clear();
        }
        // A non-empty reply is appended, load-more is re-enabled and star's authority is passed to
        // the adapter with the list; an empty reply turns load-more off and shows the no-data row
        // on page 1, or sets the footer's no-data text on later pages.
        if (messages != null && messages.size() > 0) {
            this.messages.addAll(messages);

            if (noDataWidget != null && this.messages.size() > 0) {
                listView.removeHeaderView(noDataWidget);
            }
            listView.setPullLoadEnable(true);

            messageAdapter.setComments(this.messages, star.getAuthority());
            messageAdapter.notifyDataSetChanged();

        } else {
            if (page == 1) {
                listView.setPullLoadEnable(false);
                if (noDataWidget != null) {
                    listView.removeHeaderView(noDataWidget);
                }

                noDataWidget = new ShowNoDataWidget(this);
                listView.addHeaderView(noDataWidget);

            } else {
                listView.setBottomText(XListViewFooter.NO_DATA);
            }
        }
    }

    /**
     * Set by onNewIntent after a successful payment and consumed by the next updateCandleView or
     * resetCandleView call, which clears it.
     */
    private boolean payReturned = false;
    /**
     * Set when a flower is published and not cleared again in this class, so afterwards
     * updateCandleView shows the flower as given unless a payment return is pending.
     */
    boolean giftPublished = false;

    /**
     * Sets the candle view after a candle or flower is sent. The order of checks is the priority:
     * a pending payment return first, then a published flower, then star's myFlower, then
     * myCandle, and only when neither flag is set does userGiftCount choose between the flower and
     * candle look. For example, no payment return, nothing published, both flags 0 and a count of
     * 3 give the flower background with the count text.
     */
    private void updateCandleView(int userGiftCount) {
        if (payReturned) {
            if (star.getMyFlower() == 1) {
                candleView.setOver(true);
                flowerCountText.setVisibility(View.GONE);
                candleView.setPayBg(true);
            } else {
                candleView.setOver(false);
                flowerCountText.setVisibility(View.VISIBLE);
                candleView.setPayBg(true);

            }
            payReturned = false;
        } else if (giftPublished) {
            candleView.setOver(true);
            candleView.setPayBg(true);
            flowerCountText.setVisibility(View.GONE);
        } else {
            if (star.getMyFlower() == 1) {
                candleView.setOver(true);
                candleView.setPayBg(true);
                flowerCountText.setVisibility(View.GONE);
            } else {
                if (star.getMyCandle() == 1) {
                    candleView.setOver(true);
                    candleView.setPayBg(false);
                    flowerCountText.setVisibility(View.GONE);
                } else {
                    if (userGiftCount > 0) {
                        candleView.setPayBg(true);
                        flowerCountText.setVisibility(View.VISIBLE);
                    } else {
                        candleView.setPayBg(false);
                        flowerCountText.setVisibility(View.GONE);
                    }
                }
            }

        }
    }


    /**
     * Same priority as updateCandleView without the published-flower step, used once the gift list
     * loads; unlike it, the last two cases also clear the over state, so a view with neither flag
     * set becomes usable again.
     */
    private void resetCandleView(int userGiftCount) {
        if (payReturned) {
            if (star.getMyFlower() == 1) {
                candleView.setOver(true);
                flowerCountText.setVisibility(View.GONE);
                candleView.setPayBg(true);
            } else {
                candleView.setOver(false);
                flowerCountText.setVisibility(View.VISIBLE);
                candleView.setPayBg(true);
            }
            payReturned = false;
        } else {
            if (star.getMyFlower() == 1) {
                candleView.setOver(true);
                flowerCountText.setVisibility(View.GONE);
                candleView.setPayBg(true);
            } else {
                if (star.getMyCandle() == 1) {
                    candleView.setOver(true);
                    flowerCountText.setVisibility(View.GONE);
                    candleView.setPayBg(false);
                } else {
                    if (userGiftCount > 0) {
                        candleView.setOver(false);
                        candleView.setPayBg(true);
                        flowerCountText.setVisibility(View.VISIBLE);
                    } else {
                        candleView.setOver(false);
                        candleView.setPayBg(false);
                        flowerCountText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * 查询纪念馆详细信息
     */
    ReIdCallback starDetailCallback = new ReIdCallback() {
        // Shared reply handler for the requests sent with it (detail pages, follow, unfollow and
        // delete); requestCode tells them apart. The spinners and progress dialog are stopped
        // first so they end even when the reply is empty or fails to parse, and any exception in
        // the body is caught and printed.
        @Override
        public void onSuccess(int requestCode, String response) {
            Log.e("data==", response);
            try {
                listView.stopRefresh();
                listView.stopLoadMore();
                disProgressDialog();
                if (TextUtils.isEmpty(response))
                    return;
                JSONObject json = new JSONObject(response);
                if (json.has("s")) {
                    String s = json.getString("s");
                    // s must be the string 0; any other value goes to the else branch, which shows
                    // m through onFail except for request 125.
                    if (!TextUtils.isEmpty(s) && s.equals("0")) {

                        String starJson = String.valueOf(JSON.parseObject(response).get("d"));
                        // star is replaced from "d", when it carries one, before branching. For
                        // follow and unfollow, the bind flag is set on that object.
                        Star replied = JSON.parseObject(starJson, Star.class);
                        if (replied != null) star = replied;
                        // 103: 关注, 104: 取消关注, 109: 详情, 105: 删除, 125: 点亮蜡烛
                        if (requestCode == DataEventType.BINDSTAR) {
                            if (star != null) {
                                star.setBind(1);

                            }
                        } else if (requestCode == DataEventType.UNBINDSTAR) {
                            if (star != null) {
                                star.setBind(0);// 取消关注
                            }
                        } else if (requestCode == DataEventType.GETSTARDETAILPAGED) {

                            // A detail reply without a usable d stops here before any view is
                            // touched.
                            if (!json.has("d") || TextUtils.isEmpty(json.getString("d"))) {
                                return;
                            }
                            if (star != null) {
                                updateViews();
                            }

                            // Only a first-page reply rewrites a tab label: the latest label, on
                            // the same scale as reloadStarDetail, when that tab is showing,
                            // otherwise the notes label.
                            if (!loadingMore) {
                                if (showingLatest) {
                                    int allMessageCount = star.getAllMessageCount();
                                    if (allMessageCount == 0) {
                                        tabWidget.setTvLast("最近");
                                    } else if (allMessageCount > 0 && allMessageCount <= 99) {
                                        tabWidget.setTvLast("最近 " + allMessageCount);
                                    } else if (99 < allMessageCount && allMessageCount < 1000) {
                                        tabWidget.setTvLast("最近 99+");
                                    } else if (1000 <= allMessageCount && allMessageCount < 10000) {
                                        tabWidget.setTvLast("最近 1k+");
                                    } else {
                                        tabWidget.setTvLast("最近 1w+");
                                    }

                                } else {

                                    if (star.getMessages() == null || star.getMessages().size() == 0) {
                                        tabWidget.setTvMsg("留言");
                                    } else {
                                        tabWidget.setTvMsg("留言 " + star.getNoteCount());
                                    }
                                }
                            }
                        } else if (requestCode == DataEventType.DELETESTAR) {
                            // A successful delete closes the screen.
                            MyToast.showTextToast(ShowDeathInfoActivity.this, "您已成功删除该纪念馆");
                            finish();

                        } else if (requestCode == DataEventType.LIGHTUP) {
                            MobclickAgent.onEvent(ShowDeathInfoActivity.this, "anlianglazhu");
                        }
                    } else {
                        if (json.has("m")) {
                            String message = json.getString("m");
                            if (!TextUtils.isEmpty(message) && requestCode != 125) {
                                onFail(message);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String msg) {
            // Failures also end both spinners and the progress dialog, then show the message as a
            // toast.
            listView.stopRefresh();
            listView.stopLoadMore();
            disProgressDialog();
            MyToast.showTextToast(ShowDeathInfoActivity.this, msg);
        }
    };

    /**
     * 对纪念馆的操作回调
     */
    ReIdCallback starActionCallback = new ReIdCallback() {

        @Override
        public void onSuccess(int requestCode, String response) {
            star = null;
            try {
                listView.stopRefresh();
                listView.stopLoadMore();
                disProgressDialog();
                if (TextUtils.isEmpty(response))
                    return;
                JSONObject json = new JSONObject(response);
                if (json.has("s")) {
                    String s = json.getString("s");

                    if (!TextUtils.isEmpty(s) && s.equals("0")) {
                        if (requestCode == DataEventType.BINDSTAR) {
                            if (star != null) {
                                star.setBind(1);

                            }
                        } else if (requestCode == DataEventType.UNBINDSTAR) {
                            if (star != null) {
                                star.setBind(0);// 取消关注
                            }
                        } else if (requestCode == DataEventType.GETSTARDETAILPAGED) {
                            if (json.has("d")) {
                                String starJson = String.valueOf(JSON.parseObject(response).get("d"));
                                star = JSON.parseObject(starJson, Star.class);
                                if (TextUtils.isEmpty(json.getString("d")))
                                    return;
                                if (star == null)
                                    return;

                                if (!loadingMore) {

                                    if (star.getMessages().size() == 0) {
                                        tabWidget.setTvMsg("留言");
                                    } else {
                                        tabWidget.setTvMsg("留言 " + star.getNoteCount());
                                    }
                                }
                            }
                        } else if (requestCode == DataEventType.DELETESTAR) {
                            MyToast.showTextToast(ShowDeathInfoActivity.this, "您已成功删除该纪念馆");
                            finish();

                        } else if (requestCode == DataEventType.LIGHTUP) {

                            MobclickAgent.onEvent(ShowDeathInfoActivity.this, "anlianglazhu");

                        }
                    } else {
                        if (json.has("m")) {
                            String message = json.getString("m");
                            if (!TextUtils.isEmpty(message) && requestCode != 125) {
                                onFail(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String msg) {
            listView.stopRefresh();
            listView.stopLoadMore();
            disProgressDialog();
            MyToast.showTextToast(ShowDeathInfoActivity.this, msg);
        }
    };

    /**
     * 纪念留言
     */
    ReIdCallback commentCallback = new ReIdCallback() {

        // After a comment is posted, reloads the tab that is showing and closes the comment sheet;
        // a failure leaves the sheet open and shows the message.
        @Override
        public void onSuccess(int requestCode, String response) {

            clickCurrentTab();

            Util.closeCommentDialog();
        }

        @Override
        public void onFail(String msg) {

            MyToast.showTextToast(ShowDeathInfoActivity.this, msg);
        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();

        // Re-arms the gift query so the next updateViews sends it, then reloads the current tab.
        needUserGift = true;
        onRefresh();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started through it get their callbacks;
        // onDestroy releases it.
        UMShareAPI.get(ShowDeathInfoActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View view) {
        // Click handler for the rows built by showPopMenu, whose tag is the row index: 0 follow
        // toggle, 1 share, 2 edit, 3 delete. The popup is dismissed first.
        super.onClick(view);
        dismissPopMenu();
        int index = (Integer) view.getTag();
        if (index == 0) {
            // 关注/取消关注
            MobclickAgent.onEvent(ShowDeathInfoActivity.this, "guanzhu");
            // The row views are looked up by the same text keys showPopMenu stored, so the label
            // and icon flip at once, before the server answers.
            TextView subText = labelViews.get("" + index);
            ImageView subIcon = iconViews.get("" + index);
            if (star != null && star.getBind() == 0) {
                if (subIcon != null) {
                    subIcon.setImageResource(R.mipmap.guanzhu_icon);
                }
                if (subText != null) {
                    subText.setText(getString(R.string.alGuanzhu));
                }
                MyToast.showTextToast(ShowDeathInfoActivity.this, "关注成功");
                if (star != null) {
                    DataApi.getInstance().bindStar(star.getId(), starDetailCallback);
                }
            } else {
                if (subText != null) {
                    subText.setText(getString(R.string.guanzhu));
                }
                if (subIcon != null) {
                    subIcon.setImageResource(R.mipmap.un_attention);
                }
                MyToast.showTextToast(ShowDeathInfoActivity.this, "取消关注");
                if (star != null) {
                    DataApi.getInstance().unbindStar(star.getId(), starDetailCallback);
                }

            }
        } else if (index == 1) {
            shareStar();
        } else if (index == 2) {
            // Passes the record's fields to the edit screen: from set to 2, the id, the name, both
            // dates as yyyy.MM.dd when they are not 0, the avatar, the brief, the album's data
            // strings under albun, and the province and city.
            MobclickAgent.onEvent(ShowDeathInfoActivity.this, "bianji");
            // 编辑纪念馆
            Intent intent = new Intent(this, SettingDeathInfoActivity.class);
            intent.putExtra("from", "2");// 编辑逝者标识
            intent.putExtra(EXTRA_STAR_ID, star.getId());

            if (star != null) {
                intent.putExtra("name", star.getName());
            }
            if (star != null && star.getBirthday() != 0) {
                try {
                    intent.putExtra("birthDate", DateUtils.longToString(star.getBirthday(), "yyyy.MM.dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (star != null && star.getDeathday() != 0) {
                try {
                    intent.putExtra("leaveDate", DateUtils.longToString(star.getDeathday(), "yyyy.MM.dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (star != null) {
                intent.putExtra("fuDeathIconPath", star.getAvatar());
            }
            if (star != null) {
                intent.putExtra("brief", star.getBrief());
            }

            if (star != null && star.getAlbum() != null) {
                ArrayList<String> images = new ArrayList<>();
                images.clear();
                for (Resource image : star.getAlbum()) {
                    images.add(image.getData());
                }
                intent.putStringArrayListExtra("albun", images);
            }
            intent.putExtra("province", star.getProvince());
            intent.putExtra("city", star.getCity());
            startActivity(intent);
        } else if (index == 3) {
            MobclickAgent.onEvent(ShowDeathInfoActivity.this, "shanchu");
            showDeleteDialog();
        }
    }

    // 删除提示框
    Dialog dialog;
    PopupWindow popupWindow;

    /**
     * Asks for confirmation before deleteStar, whose reply goes to starDetailCallback and finishes
     * the screen on success. The content view is set after show() because AlertDialog installs its
     * own layout when first shown, which would replace one set earlier; the window is then sized
     * to the screen width and 160 dp. Any exception is dropped.
     */
    public void showDeleteDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            View dialogView = View.inflate(this, R.layout.delete_com_layout, null);
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
            TextView tvOk = (TextView) dialogView.findViewById(R.id.tvOk);
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DataApi.getInstance().deleteStar(star.getId(), starDetailCallback);
                    dismissDialog();

                }
            });
            dialog.show();
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            Display display = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            lp.width = display.getWidth(); // 宽度设置为屏幕的1.0
            lp.height = Util.dip2px(this, 160);

            window.setAttributes(lp);// 设置生效
            window.setGravity(Gravity.CENTER);// 设置居中
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        // dialog is shared with the buy dialog, so this closes whichever of the two was assigned
        // last.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Icon and label of each popup row keyed by the row index as text, rebuilt by every
     * showPopMenu and read by onClick to flip the follow row.
     */
    private Map<String, ImageView> iconViews = new HashMap<>();
    private Map<String, TextView> labelViews = new HashMap<>();

    /**
     * 显示弹窗列表界面
     */
    public void showPopMenu() {
        // Builds the top-right menu. Rows 0 and 1, follow and share, are always present; authority
        // bit 8 makes it 3 rows and bit 4 adds one more, so authority 12 gives 4 rows ending with
        // delete, while 4 or 8 alone gives 3 rows ending with edit.
        View view = LayoutInflater.from(this).inflate(R.layout.home_pop_window, null, false);
        LinearLayout layoutPup = (LinearLayout) view.findViewById(R.id.layoutPup);

        // 屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        iconViews.clear();
        labelViews.clear();

        int menuCount = 2;
        if (star != null && (star.getAuthority() & 8) != 0) {
            menuCount = 3;
        }
        if (star != null && (star.getAuthority() & 4) != 0) {
            menuCount = menuCount + 1;
        }
        // Each row is 45 dp high and the window height matches the row count: 2 rows 90, 3 rows
        // 135, 4 rows 180.
        int popupHeightInDp = menuCount == 2 ? 90 : menuCount == 3 ? 135 : (menuCount == 4 ? 180 : 45);
        for (int i = 0; i < menuCount; i++) {
            View itemView = View.inflate(this, R.layout.plus_popwindow_listview_item, null);
            layoutPup.addView(itemView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util
                    .dip2px(this, 45)));

            ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_pluspop_icon);
            TextView textView = (TextView) itemView.findViewById(R.id.text);

            if (i == 0) {
                // Only the first row gets 10 dp of padding on its left, top and right.
                itemView.setPadding(Util.dip2px(this, 10), Util.dip2px(this, 10), Util.dip2px(this, 10), 0);
            }

            iconViews.put("" + i, iconView);
            labelViews.put("" + i, textView);
            View line = itemView.findViewById(R.id.line);
            itemView.setTag(i);
            itemView.setOnClickListener(this);

            // view相关设置
            line.setVisibility(View.VISIBLE);
            // The divider is hidden under the last row.
            if (i == menuCount - 1) {
                line.setVisibility(View.GONE);
            }

            if (i == 0) {
                // Row 0 offers 关注 when bind is 0 and 取消 otherwise, which also covers star still
                // being null.
                if (star != null && star.getBind() == 0)// 未关注
                {
                    iconView.setImageResource(R.mipmap.un_attention);
                    textView.setText(getString(R.string.guanzhu));
                } else {
                    // 取消
                    iconView.setImageResource(R.mipmap.guanzhu_icon);
                    textView.setText(getString(R.string.cancel));
                }
            } else if (i == 1) {
                iconView.setImageResource(R.mipmap.share);
                textView.setText(getString(R.string.share));
            } else if (i == 2) {
                iconView.setImageResource(R.mipmap.bianji_icon);
                textView.setText(getString(R.string.bianji));

            } else if (i == 3) {
                iconView.setImageResource(R.mipmap.delete_icon);
                textView.setText(getString(R.string.delete));
            }
        }
        popupWindow = new PopupWindow(view, Util.dip2px(screenWidth / 8), Util.dip2px(popupHeightInDp), true);

        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        popupWindow.setTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup on platform
        // versions that need one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // The window was just created and is not yet showing, so it is shown here, with the
        // activity dimmed to half alpha until the dismiss listener restores it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            setWindowAlpha(0.5f);// 背景色变灰
            // Dropped below the menu icon and raised by a sixth of its height, so a 60 px icon
            // lifts the popup 10 px.
            popupWindow.showAsDropDown(headWidget.getIv_right(), 0, headWidget.getIv_right().getHeight() / -6);
        }
    }

    /**
     * 隐藏弹窗界面
     */
    public void dismissPopMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window: 0.5 while the popup shows and 1 once it
        // is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @Override
    public void onRefresh() {
        // Direct entry used by onRestart, the comment and delete handlers and the payment return;
        // it sends the same page-1 or newest-notes request as the list listener in initEvent.
        loadingMore = false;
        page = 1;
        listView.stopRefresh();
        listView.stopLoadMore();
        if (showingLatest) {
            selectLatestTab();
            List<Integer> msgTypes = new ArrayList<>();
            msgTypes.add(1);
            msgTypes.add(2);
            DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes,
                    starDetailCallback);
        } else {
            selectMessageTab();
            lastNoteTime = System.currentTimeMillis();
            DataApi.getInstance().listNoteOfStar(starId, 0, lastNoteTime, 10, true,
                    noteListCallback);
        }
    }

    @Override
    public void onLoadMore() {
        // Same next-page logic as the list listener: page plus 1 for the latest tab, or notes
        // after the last one listed, starting from now when the list is empty.
        loadingMore = true;
        page += 1;
        if (showingLatest) {
            selectLatestTab();
            List<Integer> msgTypes = new ArrayList<>();
            msgTypes.add(1);
            msgTypes.add(2);
            DataApi.getInstance().getStarDetailPaged(starId, pageSize, 1, page, msgTypes,
                    starDetailCallback);
        } else {
            selectMessageTab();
            ChatMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            lastNoteTime = last == null ? System.currentTimeMillis() : last.getTime();
            DataApi.getInstance().listNoteOfStar(starId, last == null ? 0 : last.getId(), lastNoteTime, 10, false,
                    noteListCallback);
        }
    }

    private TextView buyCancelText;
    private TextView buyConfirmButton;
    private TextView buyPriceText;
    private TextView buyNameText;

    private void showBuyDialog(final Context context, final int id, String name, int price) {

        // Shows the buy prompt for one item at the given whole-unit price. The dialog is stored in
        // the shared dialog field, and the payment outcome arrives later through onNewIntent.
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_buy, null);
        buyCancelText = (TextView) layoutView.findViewById(R.id.tv_cancel);
        buyConfirmButton = (TextView) layoutView.findViewById(R.id.tv_buy);

        buyPriceText = (TextView) layoutView.findViewById(R.id.tv_price);
        buyPriceText.setText(" " + price + " 元/朵 ");
        buyNameText = (TextView) layoutView.findViewById(R.id.tv_name);
        buyNameText.setText(name);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        buyCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buyConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming starts payment for this item id and closes the prompt without waiting
                // for the reply.
                payProduct(id);
                dialog.dismiss();
            }
        });

    }


    /**
     * 点击评论
     */
    public class NoteItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reply to a listed note: the tag gives the row index, out-of-range indexes are
            // ignored, and the comment sheet opens for that message while the current tab reloads
            // right away.
            int position = (Integer) view.getTag();
            if (messages == null || position >= messages.size())
                return;
            ChatMessage message = messages.get(position);
            Util.showBottomCommetDialog(ShowDeathInfoActivity.this, message, commentCallback);
            onRefresh();
        }
    }

    /**
     * 删除评论
     */
    public class DeleteNoteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position is read at click time and used again when 确定 is pressed, so the id sent
            // is whatever sits at that index in messages at that moment.
            final int position = (Integer) v.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(ShowDeathInfoActivity.this);
            builder.setTitle("您确定要删除留言？").setMessage("删除后无法恢复")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataApi.getInstance().deleteMsg(deleteNoteCallback, messages.get(position).getId());
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 删除留言
     */
    private ReCallback deleteNoteCallback = new ReCallback() {

        @Override
        public void onSuccess(String response) {

            // On s equal to 0 reloads the current tab so the deleted note disappears; other
            // replies and parse errors are dropped.
            try {
                JSONObject json = new JSONObject(response);

                if (json.has("s")) {
                    String s = json.getString("s");

                    if (s != null && s.equals("0")) {
                        onRefresh();
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onFail(String msg) {

        }
    };

    /**
     * 查询留言列表
     */
    private ReMsgCallback noteListCallback = new ReMsgCallback() {
        @Override
        public void onSucess(int requestCode, boolean isFirst, String response) {
            // Handles listNoteOfStar replies for first pages and load-more pages alike, with
            // isFirst reflecting the request. The spinners and progress dialog are stopped first,
            // star's authority is passed to the adapter together with the updated list, and any
            // exception is dropped.
            try {
                listView.stopRefresh();
                listView.stopLoadMore();
                disProgressDialog();
                if (TextUtils.isEmpty(response))
                    return;
                Log.e(TAG, "mssssss=" + response);
                JSONObject json = new JSONObject(response);
                if (json.has("s")) {
                    String s = json.getString("s");
                    if (!TextUtils.isEmpty(s) && s.equals("0")) {
                        if (json.has("d")) {
                            if (TextUtils.isEmpty(json.getString("d")))
                                return;

                            String notesJson = String.valueOf(JSON.parseObject(response).get("d"));
                            // A first page replaces the list; a load-more page (isFirst false) is appended.
                            List<ChatMessage> notes = JSON.parseArray(notesJson, ChatMessage.class);
                            if (isFirst) messages.clear();
                            messages.addAll(notes);
                            messageAdapter.setComments(messages, star.getAuthority());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void failure(String msg) {
            MyToast.showTextToast(ShowDeathInfoActivity.this, msg);
        }
    };


    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.SocializeUtils.safeShowDialog(pd);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShowDeathInfoActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShowDeathInfoActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShowDeathInfoActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * 轮播图的适配器
     */
    public class ImageViewPagerAdapter extends PagerAdapter {
        private List<Resource> images;

        public void setImages(List<Resource> images) {
            this.images = images;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(ShowDeathInfoActivity.this)
                    .inflate(R.layout.cammer_item_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                    }
                }
            });
            String url = null;
            if (images != null && images.size() > 0) {
                Resource image = images.get(position);
                url = Util.getString(image.getData());
            }
            FanxingApplication.imageLoader.displayImage(url, imageView, FanxingApplication.listOptions);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    Dialog photoDialog;

    ReIdCallback userGiftCallback = new ReIdCallback() {

        @Override
        public void onSuccess(int requestCode, String response) {
            Log.e(TAG, "giftList=" + response.toString());
            // A non-empty d array sets giftCount to its length; an empty or missing list, or an s
            // other than 0, resets the candle view as having no gifts while giftCount keeps its
            // previous value.
            if (JSON.parseObject(response).getString("s").equals("0")) {
                if (JSON.parseObject(response).getJSONArray("d") != null && JSON.parseObject(response).getJSONArray("d").size() > 0) {
                    giftCount = JSON.parseObject(response).getJSONArray("d").size();
                    if (giftCount == 0) {
                        useCandle = true;
                    } else {
                        useCandle = false;
                    }
                    // Here giftCount is at least 1, so resetCandleView takes its gift branch
                    // unless a payment return or star's flags come first; with 3 entries the view
                    // gets the flower background and count text.
                    resetCandleView(giftCount);
                    com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) JSON.parseObject(response).getJSONArray("d").get(0);
                    if (item.containsKey("itemId")) {
                        // Only the first entry's itemId is used, and only when present; otherwise
                        // the previous shopItemId stays.
                        shopItemId = item.getLong("itemId");
                    }

                    if (giftCount > 0) {
                        // A candle or flower already shown as given stays so: arming it would fire
                        // candleFinish on the next draw, untouched.
                        if (!candleView.getIsOver())
                            candleView.changeAndCanClick(star.getMyFlower() == 1 ? false : true, true);
                    } else {
                        flowerCountText.setVisibility(View.GONE);
                    }
                } else {
                    resetCandleView(-1);
                }

            } else {
                resetCandleView(-1);
            }
        }

        @Override
        public void onFail(String response) {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Receives the payment outcome as the wxCode extra; a missing extra defaults to 1 and
        // counts as failure.
        super.onNewIntent(intent);
        if (intent != null) {
            int wxCode = intent.getIntExtra("wxCode", 1);
            if (wxCode == 0) {
                ToastUtils.showToast(ShowDeathInfoActivity.this, "支付成功");
                // payReturned makes the next candle-view update show the flower as ready, or as
                // given when myFlower is 1. The refresh and gift query are posted to a handler on
                // this thread so they run after onNewIntent returns.
                payReturned = true;
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {

                        onRefresh();
                        DataApi.getInstance().getUserGift(userGiftCallback);
                    }
                });
            } else {
                ToastUtils.showToast(ShowDeathInfoActivity.this, "支付失败");
            }
        }
    }


    /**
     * Requests payment for one unit of the item, as a map from item id to quantity 1; when the
     * reply has d, its appId, package, nonceStr, timeStamp and appSign fields are passed to
     * WxPayUtil.wxPay, and failures are only logged.
     */
    private void payProduct(int id) {
        HashMap<Integer, Integer> item = new HashMap<>();
        item.put(id, 1);
        DataApi.getInstance().requestPay(new ReCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("buyProduct==", response);
                if (JSON.parseObject(response).get("d") != null) {
                    com.alibaba.fastjson.JSONObject e = JSON.parseObject(response).getJSONObject("d");
                    WxPayUtil.wxPay(getApplicationContext(), e.getString("appId"), e.getString("package"), e.getString("nonceStr"), e.getString("timeStamp"), e.getString("appSign"));
                }

            }

            @Override
            public void onFail(String response) {
                Log.e("buyProduct=e=", response);
            }
        }, "YOUR_WECHAT_APP_ID", item);
    }

    /**
     * Bottom sheet with two share targets; both call WxPayUtil.wxShare with the same link, title,
     * description and image and differ only in the boolean, false for rl_1 and true for rl_2, then
     * close the sheet.
     */
    private void showShareDialog(final Context context, final String url, final String title, final String description, final String image) {
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        RelativeLayout rl_wechat = (RelativeLayout) view.findViewById(R.id.rl_1);
        RelativeLayout rl_friends = (RelativeLayout) view.findViewById(R.id.rl_2);
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxPayUtil.wxShare(context, url, title, description, false, image);
                bottomDialog.dismiss();
            }
        });
        rl_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxPayUtil.wxShare(context, url, title, description, true, image);
                bottomDialog.dismiss();
            }
        });


        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

}
