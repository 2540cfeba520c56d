/*
 * Opens the prize survey the way the home screen does: it taps the floating icon and starts
 * SurveyActivity from the resulting intent. It then drives the answers, the share step and
 * submission against the store's surveys, surveyReplies and userCoupons tables. The screen is
 * built through an ActivityController kept in a field, so each test's screen is destroyed
 * afterwards. The tests cover a granted coupon, the screen's own refusals, an empty coupon stock,
 * a survey ended mid-answer and a user who already replied.
 */
package com.evnotro.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.custview.dragView.DragView;
import com.evnotro.main.TabTest;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.survey.SurveyActivity;
import com.evnotro.moudles.survey.success.SurveySuccessActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The prize survey from the home screen's survey icon. */
public class SurveyTest extends TabTest {
    private ActivityController<SurveyActivity> controller;

    /** Ends the screen so its result polling stops. */
    @After
    public void closeSurvey() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Answers chosen and sent; the coupon the survey gives lands in the user's coupons; the success screen. */
    @Test
    public void answersSubmittedGiveCoupon() {
        SurveyActivity survey = openSurvey();
        assertEquals("2025年居民用水满意度调查", text(view(survey, R.id.txt_survey_title)));
        RecyclerView list = answerRequired(survey);
        ((EditText) row(list, 2).findViewById(R.id.edt_Content)).setText("希望增加夜间客服");
        click(survey, R.id.btn_submit);

        SurveySuccessActivity done = next(survey, SurveySuccessActivity.class);
        assertEquals("恭喜您获得优惠券", text(view(done, R.id.txt_reward_type)));
        assertEquals("¥5.0", text(view(done, R.id.txt_money)));

        List<JsonObject> replies = server.store().where("surveyReplies", "username", PHONE);
        // One reply row per question, four in all, including the unanswered Q4 stored with an
        // empty value.
        assertEquals(4, replies.size());
        assertEquals("Q11", val(replies, "Q1"));
        // Q2 took two options, stored as their ids joined by a comma: options 1 and 3 give
        // "Q21,Q23".
        assertEquals("Q21,Q23", val(replies, "Q2"));
        assertEquals("希望增加夜间客服", val(replies, "Q3"));
        assertEquals("", val(replies, "Q4"));
        // The contact details travel inside each reply's baseInfo; danyuan is the value typed by
        // contactInfo.
        assertEquals("1栋2单元", replies.get(0).getAsJsonObject("baseInfo").get("danyuan").getAsString());
        JsonObject coupon = server.store().find("userCoupons", "SurveyId", "SV2025");
        assertEquals(PHONE, coupon.get("userName").getAsString());
        assertEquals("问卷调查", coupon.get("couponFrom").getAsString());
        // The survey's remaining reward count after this one coupon was granted.
        assertEquals(49, server.store().find("surveys", "id", "SV2025").get("rewardNum").getAsInt());
    }

    /** The screen's checks: share first, then every required question; nothing reaches the server. */
    @Test
    public void screenChecksStopSubmission() {
        SurveyActivity survey = openSurvey();
        RecyclerView list = view(survey, R.id.device_recycler);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
        contactInfo(survey);
        click(survey, R.id.btn_submit);
        // With contact details but no share, the share reminder is the first refusal, before any
        // question is checked.
        assertEquals("请您先点击右上角分享按钮，分享到3人以上业主群，才可领取红包哟，感谢您的支持~", toast());

        click(survey, R.id.title_right);
        // Only Q1 is answered (option 2), so the refusal names question 2, the first required one
        // left empty.
        row(list, 0).findViewById(R.id.slect_ll_op_2).performClick();
        click(survey, R.id.btn_submit);
        assertEquals("第2题，为必答题目，请您填写完整后再提交", toast());
        // A refused submit leaves the button enabled for another try.
        assertTrue(view(survey, R.id.btn_submit).isEnabled());
        settle();
        assertTrue(server.store().table("surveyReplies").size() == 0);
    }

    /** No coupons left: the answers are kept, the user is told there was none for him. */
    @Test
    public void noCouponLeftSaysNoneWon() {
        // A stock of zero coupons: the answers are still saved, as the count below shows, but no
        // coupon row is made.
        server.store().find("surveys", "id", "SV2025").addProperty("rewardNum", 0);
        SurveyActivity survey = openSurvey();
        answerRequired(survey);
        click(survey, R.id.btn_submit);
        assertTrue(waitFor(() -> "抱歉，您未抢到活动红包，不要灰心哟，请继续关注我们的后续活动吧~".equals(toast())));
        assertEquals(4, server.store().where("surveyReplies", "username", PHONE).size());
        assertEquals(null, server.store().find("userCoupons", "SurveyId", "SV2025"));
    }

    /** The survey ends while the user answers: the server's refusal is shown. */
    @Test
    public void surveyEndedWhileAnswering() {
        SurveyActivity survey = openSurvey();
        answerRequired(survey);
        // The survey is closed in the store after the answers are given, so the screen still lets
        // the submit go out.
        server.store().find("surveys", "id", "SV2025").addProperty("surveyStatus", "2");
        click(survey, R.id.btn_submit);
        assertTrue(waitFor(() -> "本次问卷调查已结束，感谢您的关注".equals(toast())));
        assertEquals(0, server.store().table("surveyReplies").size());
    }

    /** One who has answered already gets no form again. */
    @Test
    public void answeredAlreadyHidesForm() {
        JsonObject reply = new JsonObject();
        reply.addProperty("surveyId", "SV2025");
        reply.addProperty("surveyQuestionId", "Q1");
        reply.addProperty("username", PHONE);
        reply.addProperty("val", "Q11");
        // A single earlier reply by this user is enough for the screen to treat the survey as
        // answered.
        server.store().insert("surveyReplies", reply);
        SurveyActivity survey = openSurvey();
        assertTrue(waitFor(() -> "您已参与过本次问卷调查，感谢您的支持".equals(toast())));
        assertEquals(View.INVISIBLE, view(survey, R.id.survey_ll).getVisibility());
    }

    /** Logs in and taps the home screen's floating survey icon. */
    private SurveyActivity openSurvey() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        assertTrue(waitFor(() -> floating(main, DragView.class) != null));
        // opened returns the intent the icon's tap starts; the test checks its target and starts
        // it itself.
        Intent intent = opened(main, floating(main, DragView.class));
        assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
        // Building through the controller, rather than letting the tap start the screen, gives
        // closeSurvey a handle to destroy it.
        controller = Robolectric.buildActivity(SurveyActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** Q1 "满意", Q2 "手机App" and "营业厅", the contact details, and the share the screen asks for first. */
    private RecyclerView answerRequired(SurveyActivity survey) {
        RecyclerView list = view(survey, R.id.device_recycler);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
        // settle runs after each option tap, before the next tap on the same list.
        row(list, 0).findViewById(R.id.slect_ll_op_1).performClick();
        settle();
        row(list, 1).findViewById(R.id.slect_ll_op_1).performClick();
        settle();
        row(list, 1).findViewById(R.id.slect_ll_op_3).performClick();
        settle();
        contactInfo(survey);
        // The share tap comes last, after the contact fields are filled.
        click(survey, R.id.title_right);
        return list;
    }

    private static void contactInfo(SurveyActivity survey) {
        type(survey, R.id.edt_name, "张三");
        type(survey, R.id.edt_phone, PHONE);
        type(survey, R.id.edt_xiaoqu, "阳光花园");
        type(survey, R.id.edt_danyuan, "1栋2单元");
    }

    /**
     * Finds the first reply whose surveyQuestionId matches; an unanswered question fails the test
     * with a named AssertionError instead of a null.
     */
    private static String val(List<JsonObject> replies, String question) {
        for (JsonObject r : replies) {
            if (question.equals(r.get("surveyQuestionId").getAsString())) {
                return r.get("val").getAsString();
            }
        }
        throw new AssertionError("no answer to " + question);
    }
}
