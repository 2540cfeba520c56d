/*
 * Callbacks the chat presenter invokes on its view: loaded history with status and user name, a
 * sent follow-up, and a withdrawn message.
 */
package com.evnotro.moudles.services.customerserviceV2.chat;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;

import java.util.List;

public interface IChatView extends IBaseView {

    void getChatDetailSuccess(List<UserQuestionReplyDTO> list, String status, String userName);

    void sendMessageSuccess();

    void withdrawMessageSuccess();
}
