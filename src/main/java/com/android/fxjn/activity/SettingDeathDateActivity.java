/*
 * Lets the user pick a death date, and optionally a birth date, on one set of date wheels, then
 * checks their order and forwards them with the details this screen received. onCreate copies the
 * incoming extras into fields. initData runs on each resume and rebuilds the picker. A toggle
 * flips isLeaveMode, which sets the date the wheels edit. Each date is held twice: as text parts
 * for the outgoing "year.month.day" string and as ints for the order check. The next button uses
 * the "from" extra to choose the following screen.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.R;
import com.dorvatia.library.datepick.pick.DatePicker;
import com.dorvatia.library.datepick.util.ConvertUtils;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 逝者-选择生辰、祭日界面
 */
public class SettingDeathDateActivity extends BaseActivity {
    /**
     * Text parts of the death date. initData and the toggle pad month and day to two digits;
     * values from the wheels are stored as the picker reports them.
     */
    private String leaveYearText;
    private String leaveMonthText;
    private String leaveDayText;
    /**
     * Birth text parts stay null until the toggle or the wheels in birth mode fill them, so until
     * then the next button leaves birthDate as it was received.
     */
    private String birthYearText;
    private String birthMonthText;
    private String birthDayText;
    /**
     * Today's parts, zero-padded, which the toggle copies into whichever date becomes active.
     */
    private String currentYearText;
    private String currentMonthText;
    private String currentDayText;
    /**
     * These ints mirror the text parts and feed only the order check on the next button. The birth
     * ints stay 0 until a birth date is chosen, so that check then passes for any death year.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int leaveYear;
    private int leaveMonth;
    private int leaveDay;

    /**
     * The wheel listener and the toggle both branch on this flag to decide which date's fields
     * they write.
     */
    private boolean isLeaveMode = true;
    private ImageView backButton;
    private ImageView nextButton;
    private TextView leaveTimeView;
    private TextView birthDateToggleView;
    private ViewGroup wheelContainer;
    private DatePicker picker;
    /**
     * "1" or "2" sends the next button to the info screen; any other value, including null, sends
     * it to the location screen.
     */
    private String from;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_death_date);
        // starId is -1 when the caller passed no id.
        starId = getIntent().getLongExtra("starId",-1);
        deathName = getIntent().getStringExtra("name");
        leaveDate = getIntent().getStringExtra("leaveDate");
        birthDate = getIntent().getStringExtra("birthDate");
        province = getIntent().getStringExtra("province");
        // The key "albun" is reused unchanged when the list is forwarded, so the next screen reads
        // it under the same spelling.
        albums=getIntent().getStringArrayListExtra("albun");
        city = getIntent().getStringExtra("city");
        from = getIntent().getStringExtra("from");
        deathIconPath = getIntent().getStringExtra("deathIcon");
        brief = getIntent().getStringExtra("brief");
        // initView must run before initEvent, because the listeners attach to the views it looks
        // up.
        initView();
        initEvent();
    }

    private String deathIconPath;// 父页面传递过来的deathicon

    @Override
    protected void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.iv_back);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        leaveTimeView = (TextView) findViewById(R.id.tvLeaveTime);
        birthDateToggleView = (TextView) findViewById(R.id.tvAddBirthDate);
        wheelContainer = (ViewGroup) findViewById(R.id.wheelview_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingDeathDateActivity");
        // Calling initData here instead of in onCreate means every return to this screen builds a
        // fresh picker and reloads the leave date.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same page name.
        MobclickAgent.onPageEnd("SettingDeathDateActivity");
    }

    @Override
    protected void initData() {
        super.initData();
        // initData runs on every onResume, so each return to this screen restarts in leave mode
        // on the leave date passed in or last chosen here, or on today when there is none.
        isLeaveMode=true;
        if(isLeaveMode){
            birthDateToggleView.setVisibility(View.VISIBLE);
        }
        Calendar calendar = Calendar.getInstance();
        //获取当前年份
        int currentYear = calendar.get(Calendar.YEAR);
        //获取当前月份
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        //获取当前日期
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (isLeaveMode) {
            leaveTimeView.setText(getString(R.string.leaveDate));
            birthDateToggleView.setText(getString(R.string.addBirthDate));
            leaveYear=currentYear;
            leaveMonth=currentMonth;
            leaveDay=currentDay;
            // Months and days below 10 get a leading zero, so month 3 becomes "03" while 12 stays
            // "12".
            leaveYearText = currentYear + "";
            if (currentMonth > 9) {
                leaveMonthText = currentMonth + "";
            } else {
                leaveMonthText = "0" + currentMonth;
            }
            if (currentDay > 9) {
                leaveDayText = currentDay + "";
            } else {
                leaveDayText = "0" + currentDay;
            }
            // leaveDate is read as three dot-separated parts, year.month.day. split takes a regex,
            // so the dot is escaped. The parsed values replace today's.
            if (!TextUtils.isEmpty(leaveDate)) {
                String[] parts = leaveDate.split("\\.");
                leaveYearText = parts[0];
                leaveMonthText = parts[1];
                leaveDayText = parts[2];
                leaveYear = Integer.parseInt(parts[0]);
                leaveMonth = Integer.parseInt(parts[1]);
                leaveDay = Integer.parseInt(parts[2]);
            }
        } else {
            birthDateToggleView.setText(getString(R.string.addDeathDate));
            leaveTimeView.setText(getString(R.string.birthDate));
            birthYear=currentYear;
            birthMonth=currentMonth;
            birthDay=currentDay;
            birthYearText = currentYear + "";
            if (currentMonth > 9) {
                birthMonthText = currentMonth + "";
            } else {
                birthMonthText = "0" + currentMonth;
            }
            if (currentDay > 9) {
                birthDayText = currentDay + "";
            } else {
                birthDayText = "0" + currentDay;
            }
        }
        currentYearText = currentYear + "";
        if (currentMonth > 9) {
            currentMonthText = currentMonth + "";
        } else {
            currentMonthText = "0" + currentMonth;
        }
        if (currentDay > 9) {
            currentDayText = currentDay + "";
        } else {
            currentDayText = "0" + currentDay;
        }
        picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setLabel("年", "月", "日");
        picker.setTextColor(getResources().getColor(R.color.color_000));
        picker.setLabelTextColor(getResources().getColor(R.color.color_000));
        picker.setDividerColor(getResources().getColor(R.color.color_CBCBCB));
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        // The picker spans from day 1 of the current month a hundred years back up to today. If
        // today were day 17 of month 5 of year Y, the range would run from Y-100/5/1 to Y/5/17.
        picker.setRangeEnd(currentYear, currentMonth, currentDay);//结束时间
        picker.setRangeStart(currentYear - 100, currentMonth, 1);//开始时间
        // The wheels open on the active date's fields set above.
        if (isLeaveMode) {
            picker.setSelectedItem(leaveYear, leaveMonth, leaveDay);
        } else {
            picker.setSelectedItem(birthYear, birthMonth, birthDay);
        }
        picker.setBackgroundColor(Color.WHITE);
        picker.setResetWhileWheel(true);
        // Each wheel writes both the text and the int form of the active date, so month "03" is
        // stored as "03" and as 3.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                if (isLeaveMode) {
                    leaveYearText = year;
                    leaveYear = Integer.parseInt(leaveYearText);
                } else {
                    birthYearText = year;
                    birthYear = Integer.parseInt(birthYearText);
                }
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                if (isLeaveMode) {
                    leaveMonthText = month;
                    leaveMonth = Integer.parseInt(leaveMonthText);
                } else {
                    birthMonthText = month;
                    birthMonth = Integer.parseInt(birthMonthText);
                }
            }

            @Override
            public void onDayWheeled(int index, String day) {
                if (isLeaveMode) {
                    leaveDayText = day;
                    leaveDay = Integer.parseInt(leaveDayText);
                } else {
                    birthDayText = day;
                    birthDay = Integer.parseInt(birthDayText);
                }
            }
        });
        View contentView = picker.getContentView();
        // Each resume creates a new picker. Without this clearing, the old wheels would stay in
        // the container beside the new ones.
        wheelContainer.removeAllViews();
        wheelContainer.addView(contentView);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without returning any dates to the caller.
                finish();
            }
        });
        birthDateToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching modes resets only the newly active date to today and turns the wheels to
                // it. The other date keeps whatever its wheels last reported.
                if (isLeaveMode) {
                    isLeaveMode = false;
                    // The heading switches to the birth-date label, and the toggle's text then
                    // offers switching back to the death date.
                    leaveTimeView.setText(getString(R.string.birthDate));
                    birthYearText = currentYearText;
                    birthMonthText = currentMonthText;
                    birthDayText = currentDayText;
                    birthYear = Integer.parseInt(currentYearText);
                    birthMonth = Integer.parseInt(currentMonthText);
                    birthDay = Integer.parseInt(currentDayText);
                    birthDateToggleView.setText(getString(R.string.addDeathDate));
                    picker.setSelectedItem(birthYear, birthMonth, birthDay);
                } else {
                    isLeaveMode = true;
                    leaveTimeView.setText(getString(R.string.leaveDate));
                    birthDateToggleView.setText(getString(R.string.addBirthDate));
                    leaveYearText = currentYearText;
                    leaveMonthText = currentMonthText;
                    leaveDayText = currentDayText;
                    leaveYear = Integer.parseInt(currentYearText);
                    leaveMonth = Integer.parseInt(currentMonthText);
                    leaveDay = Integer.parseInt(currentDayText);
                    picker.setSelectedItem(leaveYear, leaveMonth, leaveDay);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer sb;
                // birthDate is rebuilt only when all three birth parts are set. Otherwise it keeps
                // the value from the intent or from an earlier press.
                if (!TextUtils.isEmpty(birthYearText)&&!TextUtils.isEmpty(birthMonthText)&&
                        !TextUtils.isEmpty(birthDayText)) {
                     sb = new StringBuffer();
                    sb.append(birthYearText).append(".").append(birthMonthText).append(".").append(birthDayText);
                    birthDate = sb.toString();
                }
                // The leave parts are filled in initData, so in practice this rebuilds leaveDate
                // from whatever the wheels last showed.
                if (!TextUtils.isEmpty(leaveYearText)&&!TextUtils.isEmpty(leaveMonthText)&&
                        !TextUtils.isEmpty(leaveDayText)) {
                     sb = new StringBuffer();
                    sb.append(leaveYearText).append(".").append(leaveMonthText).append(".").append(leaveDayText);
                    leaveDate = sb.toString();
                }
                // With no death date, a toast asks the user to choose one and the screen stays
                // open.
                if(TextUtils.isEmpty(leaveDate)){
                    MyToast.showTextToast(SettingDeathDateActivity.this,"请选择逝者日期");
                }else {
                    // Compares year first, then month, then day. With the same year and month 6 on
                    // both, a birth day of 10 against a death day of 9 fails on the day test and
                    // shows a toast saying the birth date cannot be later than the death date.
                    if (birthYear > leaveYear || ((birthYear == leaveYear) && birthMonth > leaveMonth) || ((birthYear == leaveYear) && (birthMonth == leaveMonth)
                            && birthDay > leaveDay)) {
                        MyToast.showTextToast(SettingDeathDateActivity.this, "逝者的生辰不能晚于祭日");
                    } else {
                        // The info screen receives the full set of details: the id, name, place,
                        // album list, brief and both dates.
                        if (!TextUtils.isEmpty(from) && (from.equals("1") || from.equals("2"))) {
                            Intent intent = new Intent(SettingDeathDateActivity.this, SettingDeathInfoActivity.class);
                            intent.putExtra("starId",starId);
                            intent.putExtra("name",deathName);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("from", from);
                            intent.putStringArrayListExtra("albun",albums);
                            intent.putExtra("brief", brief);
                            // The date extras are added only when non-empty, so the receiving
                            // screen sees them as absent rather than empty.
                            if(!TextUtils.isEmpty(birthDate)){
                                intent.putExtra("birthDate",birthDate);
                            }
                            if(!TextUtils.isEmpty(leaveDate)){
                                intent.putExtra("leaveDate",leaveDate);
                            }
                            // The icon from filePath goes out as "deathIcon" only when set, while
                            // the icon path received from the previous screen always goes out
                            // separately as "fuDeathIconPath".
                            if (!TextUtils.isEmpty(filePath)) {
                                intent.putExtra("deathIcon", filePath);
                            }
                            intent.putExtra("fuDeathIconPath",deathIconPath);
                            startActivity(intent);
                        } else {
                            // The location screen receives only the name and the two dates; the
                            // other copied extras are not forwarded on this path.
                            Intent intent = new Intent(SettingDeathDateActivity.this, SettingDeathLocationActivity.class);
                            intent.putExtra("name", deathName);
                            if (!TextUtils.isEmpty(birthDate)) {
                                intent.putExtra("birthDate", birthDate);
                            }
                            if (!TextUtils.isEmpty(leaveDate)) {
                                intent.putExtra("leaveDate", leaveDate);
                            }
                            startActivity(intent);
                        }
                    }
                }

            }
        });
    }

}
