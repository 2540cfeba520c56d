/*
 * Declares the callbacks through which the customer service presenter hands back the question
 * list, an empty or failed page, a completed delete and a question's reply history.
 */
package com.evnotro.moudles.services.customerserviceV2;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionDTO;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;

import java.util.List;

public interface ICustermerService2View extends IBaseView {

    void getMessagesSucess(List<UserQuestionDTO> dtos);

    void getMessagesNull();
    void deleteQuestionSucess();

    void getChatDetailSuccess(List<UserQuestionReplyDTO> replyInfoList);
}
