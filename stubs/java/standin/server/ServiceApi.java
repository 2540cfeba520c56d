package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in server paths of the services: after-sales requests and their answers ("afterServices"), advice
 * feedback and complaints ("feedbacks"), installation / repair requests and their progress ("installRepairs"),
 * customer-service questions with their follow-ups and replies ("userQuestions", "userQuestionReplies"), and the
 * water quality reports of the user's meters ("waterReports", with the report picture served under files/).
 * What a user submits is kept, so the lists show it; staff answers come from the seed only.
 */
final class ServiceApi {
    /** The report picture of the seed's reports (a small PNG), served as files/report1.png. */
    private static final String REPORT_PICTURE = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAgCAIAAACHPC9vAAAAM0lEQVR42mMwnvmfKohh1CD"
            + "CBv2nEhg1iGiDTlAABrnXIogAo7E2GmujsTYaayMz1igHAMlb7fZlSYiFAAAAAElFTkSuQmCC";

    private ServiceApi() {
    }

    static void register(StandInServer s) {
        StandInServer.Files.STORED.put("files/report1.png", Base64.getDecoder().decode(REPORT_PICTURE));

        // 售后服务
        s.on("user/user-after-service/save", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("userName", call.userName());
            row.addProperty("type", call.has("type") ? call.str("type") : "0");
            row.addProperty("content", call.need("content", "内容不能为空"));
            row.addProperty("phoneOrQq", call.need("phoneOrQq", "联系方式不能为空"));
            row.addProperty("createTime", Store.now());
            row.addProperty("status", "0");
            call.store().insert("afterServices", row);
            return null;
        });
        s.on("user/user-after-service/getAnswerList", call -> {
            String status = call.str("status");
            String query = call.str("phoneOrQq").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : newestFirst(call.store().where("afterServices", "userName", call.userName()))) {
                if ((status.isEmpty() || status.equals(str(row, "status")))
                        && (query.isEmpty() || str(row, "phoneOrQq").contains(query))) {
                    rows.add(row);
                }
            }
            return page(rows, call.integer("pageNum", 1), call.integer("pageSize", 10));
        });

        // 意见反馈 / 投诉举报: type 1 feedback, 2 complaint
        s.on("usercenter/feedback/save", call -> {
            String type = call.need("type", "反馈类型不能为空");
            if (!type.equals("1") && !type.equals("2")) {
                throw new StandInServer.ApiError("反馈类型错误");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userName", call.userName());
            row.addProperty("type", type);
            row.addProperty("name", call.need("name", "姓名不能为空"));
            row.addProperty("phone", call.need("phone", "手机号码不能为空"));
            row.addProperty("address", call.need("address", "详细地址不能为空"));
            row.addProperty("content", call.need("content", "内容不能为空"));
            row.addProperty("createTime", Store.now());
            call.store().insert("feedbacks", row);
            return null;
        });

        // 报装维修: applyType 0 installation, 1 repair; status 0 submitted .. 3 done
        s.on("usercenter/install-repair/apply", call -> {
            String applyType = call.need("applyType", "申请类型不能为空");
            if (!applyType.equals("0") && !applyType.equals("1")) {
                throw new StandInServer.ApiError("申请类型错误");
            }
            JsonObject row = new JsonObject();
            long id = call.store().newId();
            row.addProperty("id", id);
            row.addProperty("userName", call.userName());
            row.addProperty("applyType", applyType);
            row.addProperty("applyName", call.need("applyName", "姓名不能为空"));
            row.addProperty("contactPhone", call.need("contactPhone", "手机号码不能为空"));
            row.addProperty("address", call.need("address", "详细地址不能为空"));
            row.addProperty("content", call.need("content", "内容不能为空"));
            String now = Store.now();
            row.addProperty("applyTime", now);
            row.addProperty("applyNo", (applyType.equals("0") ? "BZ" : "WX") + now.replaceAll("\\D", "").substring(0, 8) + id);
            row.addProperty("status", "0");
            call.store().insert("installRepairs", row);
            return null;
        });
        s.on("usercenter/install-repair/getInstallRepair", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : newestFirst(call.store().where("installRepairs", "userName", call.userName()), "applyTime")) {
                out.add(row);
            }
            return out;
        });

        // 客服咨询: a question and its messages; message type 0 staff reply, 1 the user's own
        s.on("usercenter/user-question/userQuestionSave", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("userName", call.userName());
            row.addProperty("content", call.need("content", "输入内容不能为空"));
            row.addProperty("createTime", Store.now());
            row.addProperty("status", "1");
            call.store().insert("userQuestions", row);
            return null;
        });
        s.on("usercenter/user-question/userQuestionReplySave", call -> {
            JsonObject question = ownQuestion(call, "userQuestionId");
            if ("0".equals(str(question, "status"))) {
                throw new StandInServer.ApiError("本次咨询已结束，如有其他问题请重新提问");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userQuestionId", question.get("id").getAsLong());
            row.addProperty("type", "1");
            row.addProperty("content", call.need("content", "输入内容不能为空"));
            row.addProperty("createTime", Store.now());
            call.store().insert("userQuestionReplies", row);
            return null;
        });
        s.on("usercenter/user-question/getUserQuestionPage", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : newestFirst(call.store().where("userQuestions", "userName", call.userName()))) {
                rows.add(q);
            }
            return page(rows, call.integer("pageNum", 1), call.integer("pageSize", 10));
        });
        s.on("usercenter/user-question/getUserQuestion", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject q : newestFirst(call.store().where("userQuestions", "userName", call.userName()))) {
                out.add(detail(call.store(), q));
            }
            return out;
        });
        s.on("usercenter/user-question/getUserQuestionDetail", call -> detail(call.store(), ownQuestion(call, "id")));
        s.on("usercenter/user-question/withdrawMessage", call -> {
            String id = call.need("id", "消息id不能为空");
            JsonObject message = call.store().find("userQuestionReplies", "id", id);
            JsonObject question = message == null ? null
                    : call.store().find("userQuestions", "id", str(message, "userQuestionId"));
            if (question == null || !call.userName().equals(str(question, "userName"))) {
                throw new StandInServer.ApiError("消息不存在");
            }
            if (!"1".equals(str(message, "type"))) {
                throw new StandInServer.ApiError("只能撤回自己发送的消息");
            }
            call.store().table("userQuestionReplies").remove(message);
            return null;
        });
        s.on("usercenter/user-question/deleteUserQuestion", call -> {
            JsonObject question = ownQuestion(call, "id");
            call.store().delete("userQuestionReplies", "userQuestionId", str(question, "id"));
            call.store().table("userQuestions").remove(question);
            return null;
        });

        // 水质报告: the reports of the asked meters the user has bound
        s.on("usercenter/device-waterpurifier-report/getDeviceWaterpurifierReport", call -> {
            List<String> bound = new ArrayList<>();
            for (JsonObject bind : call.store().where("binds", "userName", call.userName())) {
                bound.add(str(bind, "serieNo"));
            }
            JsonArray out = new JsonArray();
            for (String serieNo : call.need("serieNos", "水表序列号不能为空").split(",")) {
                if (!bound.contains(serieNo.trim())) {
                    continue;
                }
                for (JsonObject report : newestFirst(call.store().where("waterReports", "serieNo", serieNo.trim()))) {
                    JsonObject row = report.deepCopy();
                    // the picture is a file of this server: its address as the app loads it
                    row.addProperty("imgUrl", call.server.baseUrl() + str(report, "imgUrl"));
                    out.add(row);
                }
            }
            return out;
        });
    }

    /** The question named by the parameter, refused unless it is the caller's. */
    private static JsonObject ownQuestion(Call call, String param) throws StandInServer.ApiError {
        JsonObject question = call.store().find("userQuestions", "id", call.need(param, "问题id不能为空"));
        if (question == null || !call.userName().equals(str(question, "userName"))) {
            throw new StandInServer.ApiError("咨询不存在或已删除");
        }
        return question;
    }

    /**
     * A question with its messages in time order (UserQuestionDetailDTO); each message's "interval" is the
     * minutes since the message before it (the question itself for the first).
     */
    private static JsonObject detail(Store store, JsonObject question) {
        JsonObject out = question.deepCopy();
        List<JsonObject> messages = new ArrayList<>(store.where("userQuestionReplies", "userQuestionId", str(question, "id")));
        messages.sort((a, b) -> str(a, "createTime").compareTo(str(b, "createTime")));
        JsonArray list = new JsonArray();
        String before = str(question, "createTime");
        for (JsonObject m : messages) {
            JsonObject row = m.deepCopy();
            row.addProperty("interval", minutes(before, str(m, "createTime")));
            before = str(m, "createTime");
            list.add(row);
        }
        out.add("userQuestionReplyDTOList", list);
        return out;
    }

    private static long minutes(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** One page of rows as the app's paged lists read it: records, total, size, current, pages. */
    private static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        int size = Math.max(1, pageSize);
        int current = Math.max(1, pageNum);
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("records", records);
        out.addProperty("total", rows.size());
        out.addProperty("size", size);
        out.addProperty("current", current);
        out.addProperty("pages", (rows.size() + size - 1) / size);
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        return newestFirst(rows, "createTime");
    }

    /** Newest first by the time field; rows of the same second keep the newer (later inserted) first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows, String timeField) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort((a, b) -> str(b, timeField).compareTo(str(a, timeField)));
        return out;
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
