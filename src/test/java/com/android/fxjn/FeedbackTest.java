/*
 * Robolectric tests for the feedback screen, reached from the personal tab of the home page. open
 * signs in and clicks through to FeedbackActivity. add and delete drive the photo strip, and
 * thumbs reads that strip so the tests can count its thumbnails. The first test walks through
 * empty-content validation, a cancelled camera, a camera shot taken while an upload runs, and
 * deletions, then checks the submitted payload the server recorded. The second test covers gallery
 * permission, an upload that fails while offline, and a failed submit that leaves the screen open.
 */
package com.android.fxjn;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.fxjn.activity.FeedbackActivity;
import com.android.fxjn.activity.HomePageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.android.fxjn.CreateStarTest.cameraWhileUploading;
import static com.android.fxjn.CreateStarTest.cancelCamera;
import static com.android.fxjn.CreateStarTest.nums;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: feedback from the personal tab. */
public class FeedbackTest extends AppTest {

    /** The feedback screen, opened from the personal tab's row. */
    static FeedbackActivity open() throws Exception {
        signIn("反馈者");
        HomePageActivity home = home(R.id.ll_personal).get();
        home.findViewById(R.id.rl_response).performClick();
        return next(home, FeedbackActivity.class);
    }

    /**
     * The container of uploaded thumbnails; its child count is the number of photos currently
     * attached, and delete indexes into it.
     */
    static ViewGroup thumbs(FeedbackActivity fb) {
        return (ViewGroup) fb.findViewById(R.id.ll_upload_img_container);
    }

    /** Adds a photo and waits for its upload (nothing on screen tells it has ended). */
    static void add(FeedbackActivity fb, boolean camera) throws Exception {
        fb.findViewById(R.id.layout_add_img).performClick();
        photo(fb, camera);
        settle();
    }

    static void delete(FeedbackActivity fb, int i) {
        // Tapping a thumbnail asks for confirmation. The title check makes sure the dialog being
        // answered is the delete prompt, and item 0 of its list is the choice that removes the
        // photo.
        thumbs(fb).getChildAt(i).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该照片？", shadowOf(d).getTitle());
        shadowOf(d).clickOnItem(0);
    }

    @Test
    public void feedbackWithContactAndPhotosFromPersonalTabReachesTheServer() throws Exception {
        final FeedbackActivity fb = open();
        // Submitting before any text is entered must be refused with a toast, before anything is
        // sent.
        fb.findViewById(R.id.tv_submit).performClick();
        assertEquals("反馈内容不能为空", toast());
        ((TextView) fb.findViewById(R.id.et_content)).setText("希望增加提醒");
        ((TextView) fb.findViewById(R.id.et_tel)).setText("13800000000");
        fb.findViewById(R.id.layout_add_img).performClick();
        cancelCamera(fb);
        add(fb, true);
        // Starts a second camera capture while the first upload is still running. The counts that
        // follow imply three thumbnails at this point: 3 disables add, delete → 2 enables it, add
        // → 3, delete(1) → 2.
        cameraWhileUploading(fb, fb.findViewById(R.id.layout_add_img));
        settle();
        assertFalse(fb.findViewById(R.id.layout_add_img).isClickable());
        delete(fb, 0);
        assertTrue(fb.findViewById(R.id.layout_add_img).isClickable());
        add(fb, true);
        delete(fb, 1);
        assertEquals(2, thumbs(fb).getChildCount());

        fb.findViewById(R.id.tv_submit).performClick();
        // Submitting finishes the activity only after the server answers, so the test polls
        // instead of asserting straight away.
        waitFor(fb::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals(1, server.feedback().size());
        JSONObject got = new JSONObject(server.feedback().get(0)).getJSONObject("feedback");
        assertEquals("希望增加提醒 13800000000", got.getString("detail") + " " + got.getString("contact"));
        // nums reduces the album array to space-separated numbers. Exactly two must remain, and
        // the second must be two above the first, e.g. 4 and 6.
        String[] n = nums(got.getJSONArray("album")).split(" ");
        assertEquals(2, n.length);
        assertEquals(Integer.parseInt(n[0]) + 2, Integer.parseInt(n[1]));
    }

    @Test
    public void galleryAsksForReadAccessAndFailuresAreReported() throws Exception {
        final FeedbackActivity fb = open();
        fb.findViewById(R.id.layout_add_img).performClick();
        galleryAfterGrant(fb);
        // The network goes down after the pick has started but before answer hands back the image,
        // so only the upload itself fails.
        offline();
        answer(fb);
        // The thumbnail is added at once, and it is removed again when the upload fails.
        assertEquals(1, thumbs(fb).getChildCount());
        waitFor(() -> thumbs(fb).getChildCount() == 0);
        assertEquals("上传逝者头像失败", toast());

        ((TextView) fb.findViewById(R.id.et_content)).setText("无法上传");
        fb.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "反馈失败".equals(toast()));
        // After the failed submit, the latest dialog must be closed and the screen must stay open
        // so the text can be sent again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(fb.isFinishing());
    }
}
