package com.android.fxjn;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.fxjn.activity.HomePageActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;

/** Job 3.2: the home feed's star rows, also when a refresh binds a row that showed another star. */
public class StarRowsTest extends AppTest {

    static long noonOf(LocalDate d) {
        return d.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The text of the view with the id in the list's i-th row. */
    static String row(RecyclerView rv, int i, int id) {
        return ((TextView) rv.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void todayRowsShowTheLifeSpanAndRefreshedRowsOnlyTheirOwnBrief() throws Exception {
        JSONObject o = register(newPhone(), "旁人");
        LocalDate today = LocalDate.now();
        String died = ",\"deathday\":" + noonOf(today.minusYears(8));
        long x = addStar(o, "寿星", died + ",\"birthday\":" + noonOf(today.minusYears(40)) + ",\"brief\":\"一生行医\"");
        signIn("看客");
        HomePageActivity home = home(R.id.ll_star).get();
        View root = home.getFragment(1).getView();
        RecyclerView rows = root.findViewById(R.id.rv_today);
        waitFor(() -> rows.getChildCount() == 1);
        JSONObject d = detail(o, x);
        assertEquals(d.getString("birthdayStr") + "-" + d.getString("deathdayStr"), row(rows, 0, R.id.tv_year));
        assertEquals("一生行医", row(rows, 0, R.id.tv_info));
        addStar(o, "无名", died);
        HomeTest.drag(root.findViewById(R.id.swipe_refresh), 400);
        waitFor(() -> rows.getChildCount() == 2 && row(rows, 0, R.id.tv_name).equals("无名"));
        assertEquals(" 逝：" + d.getString("deathdayStr"), row(rows, 0, R.id.tv_year));
        assertEquals("", row(rows, 0, R.id.tv_info));
        assertEquals("一生行医", row(rows, 1, R.id.tv_info));
    }

    @Test
    public void latestRowOfAStarWithoutMessagesShowsNoTime() throws Exception {
        JSONObject o = register(newPhone(), "旁人");
        note(o, addStar(o, "常念", ""), "怀念");
        signIn("看客");
        HomePageActivity home = home(R.id.ll_star).get();
        View root = home.getFragment(1).getView();
        RecyclerView rows = root.findViewById(R.id.rv_our);
        waitFor(() -> rows.getChildCount() == 1 && row(rows, 0, R.id.tv_time).endsWith("前有人纪念"));
        answering("{\"s\":0,\"d\":[{\"id\":99,\"name\":\"新来\"}]}");
        HomeTest.drag(root.findViewById(R.id.swipe_refresh), 400);
        waitFor(() -> row(rows, 0, R.id.tv_name).equals("新来"));
        assertEquals("", row(rows, 0, R.id.tv_time));
    }
}
