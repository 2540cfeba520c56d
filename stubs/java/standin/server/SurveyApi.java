package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server paths of the prize survey (SurveyPresent): the open surveys, one survey with its questions,
 * the answers (kept in "surveyReplies", one row per question as the app's AnswerDTO names it), and the reward
 * each submitter gets while the survey still has some: a coupon (survey type 2, put in the user's
 * "userCoupons" as UserCouponDTO names it) or a cash red packet (type 1). The reward's state for the user is
 * kept in "surveyRewards": "1" sent, "3" none left.
 */
final class SurveyApi {
    private SurveyApi() {
    }

    static void register(StandInServer s) {
        s.on("survey/getSurveyList", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store().table("surveys")) {
                JsonObject row = e.getAsJsonObject();
                if (matches(call, row, "surveyStatus") && matches(call, row, "type")) {
                    JsonObject copy = row.deepCopy();
                    copy.remove("questionDTOList");
                    out.add(copy);
                }
            }
            return out;
        });

        // code 0: no survey for this user (ended, or already answered); the app then hides the form.
        s.on("survey/getSurvey", call -> {
            JsonObject survey = call.store().find("surveys", "id", call.need("id", "问卷ID不能为空"));
            if (survey == null || !"1".equals(str(survey, "surveyStatus"))) {
                return Call.reply(0, "本次问卷调查已结束，感谢您的关注", null);
            }
            if (answered(call, str(survey, "id"))) {
                return Call.reply(0, "您已参与过本次问卷调查，感谢您的支持", null);
            }
            return survey;
        });

        // listJsonString: [{baseInfo{name,phone,xiaoqu,danyuan}, surveyId, surveyQuestionId, username, val, others}]
        s.on("survey/reply/save2", call -> {
            JsonArray answers = JsonParser.parseString(call.need("listJsonString", "请填写问卷后再提交")).getAsJsonArray();
            if (answers.size() == 0) {
                throw new StandInServer.ApiError("请填写问卷后再提交");
            }
            String surveyId = str(answers.get(0).getAsJsonObject(), "surveyId");
            JsonObject survey = call.store().find("surveys", "id", surveyId);
            if (survey == null || !"1".equals(str(survey, "surveyStatus"))) {
                throw new StandInServer.ApiError("本次问卷调查已结束，感谢您的关注");
            }
            if (answered(call, surveyId)) {
                throw new StandInServer.ApiError("您已参与过本次问卷调查，请勿重复提交");
            }
            for (JsonElement q : survey.getAsJsonArray("questionDTOList")) {
                check(q.getAsJsonObject(), answerTo(answers, str(q.getAsJsonObject(), "id")));
            }
            String now = Store.now();
            for (JsonElement a : answers) {
                JsonObject row = a.getAsJsonObject().deepCopy();
                row.remove("id");
                row.addProperty("username", call.userName());
                row.addProperty("createTime", now);
                call.store().insert("surveyReplies", row);
            }
            reward(call, survey);
            return null;
        });

        // The cash red packet of a type-1 survey: {state, money}; state "0" while there is none yet.
        s.on("survey/cupon-history/state", call -> {
            JsonObject reward = rewardOf(call, call.need("surveyId", "问卷ID不能为空"));
            JsonObject out = new JsonObject();
            out.addProperty("state", reward == null ? "0" : str(reward, "state"));
            out.add("money", reward == null ? null : reward.get("money"));
            return out;
        });

        // The coupon of a type-2 survey: {state, userCoupon}; state "0" while there is none yet.
        s.on("usercenter/user-coupon/state", call -> {
            JsonObject reward = rewardOf(call, call.need("surveyId", "问卷ID不能为空"));
            JsonObject out = new JsonObject();
            out.addProperty("state", reward == null ? "0" : str(reward, "state"));
            JsonObject coupon = reward == null || !reward.has("userCouponId") ? null
                    : call.store().find("userCoupons", "id", str(reward, "userCouponId"));
            out.add("userCoupon", coupon);
            return out;
        });
    }

    /** A filter the app sent matches the row's field of that name; one it left out matches every row. */
    private static boolean matches(Call call, JsonObject row, String field) {
        return !call.has(field) || call.str(field).equals(str(row, field));
    }

    private static boolean answered(Call call, String surveyId) {
        for (JsonObject row : call.store().where("surveyReplies", "surveyId", surveyId)) {
            if (call.userName().equals(str(row, "username"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject answerTo(JsonArray answers, String questionId) {
        for (JsonElement a : answers) {
            if (questionId.equals(str(a.getAsJsonObject(), "surveyQuestionId"))) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** A required question needs an answer; a chosen option must be one of the question's, at most chooseNumMax. */
    private static void check(JsonObject question, JsonObject answer) throws StandInServer.ApiError {
        String val = answer == null ? "" : str(answer, "val");
        String seq = str(question, "seq");
        if (val.isEmpty()) {
            if ("1".equals(str(question, "required"))) {
                throw new StandInServer.ApiError("第" + seq + "题，为必答题目，请您填写完整后再提交");
            }
            return;
        }
        String type = str(question, "type");
        if (!type.equals("0") && !type.equals("1") && !type.equals("3")) {
            return;
        }
        List<String> chosen = Arrays.asList(val.split(","));
        int max = question.get("chooseNumMax").getAsInt();
        if (type.equals("1") ? max > 0 && chosen.size() > max : chosen.size() > 1) {
            throw new StandInServer.ApiError("第" + seq + "题选择的选项过多");
        }
        for (String id : chosen) {
            boolean known = false;
            for (JsonElement o : question.getAsJsonArray("optionDTOList")) {
                known |= id.equals(str(o.getAsJsonObject(), "id"));
            }
            if (!known) {
                throw new StandInServer.ApiError("第" + seq + "题的选项不存在");
            }
        }
    }

    /** The submitter's reward while the survey has some left: a coupon (type 2) or a cash red packet (type 1). */
    private static void reward(Call call, JsonObject survey) {
        JsonObject reward = new JsonObject();
        reward.addProperty("surveyId", str(survey, "id"));
        reward.addProperty("userName", call.userName());
        reward.addProperty("createTime", Store.now());
        int left = survey.has("rewardNum") ? survey.get("rewardNum").getAsInt() : 0;
        if (left <= 0) {
            reward.addProperty("state", "3");
        } else if ("2".equals(str(survey, "type"))) {
            JsonObject t = survey.getAsJsonObject("coupon");
            JsonObject c = new JsonObject();
            c.addProperty("id", "UC" + call.store().newId());
            c.addProperty("userName", call.userName());
            c.addProperty("state", 1);
            for (String f : new String[]{"title", "type", "useCondition", "subCondition", "money", "timeType"}) {
                c.add(f, t.get(f));
            }
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            c.addProperty("startTime", now.format(f));
            c.addProperty("endTime", now.plusDays(t.get("validDays").getAsInt()).format(f));
            c.addProperty("createTime", now.format(f));
            c.addProperty("couponFrom", "问卷调查");
            c.addProperty("SurveyId", str(survey, "id"));
            call.store().insert("userCoupons", c);
            reward.addProperty("state", "1");
            reward.add("money", t.get("money"));
            reward.addProperty("userCouponId", str(c, "id"));
            survey.addProperty("rewardNum", left - 1);
        } else {
            reward.addProperty("state", "1");
            reward.add("money", survey.get("money"));
            survey.addProperty("rewardNum", left - 1);
        }
        call.store().insert("surveyRewards", reward);
    }

    private static JsonObject rewardOf(Call call, String surveyId) {
        for (JsonObject row : call.store().where("surveyRewards", "surveyId", surveyId)) {
            if (call.userName().equals(str(row, "userName"))) {
                return row;
            }
        }
        return null;
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
