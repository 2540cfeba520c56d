/*
 * Callbacks a survey view gets from its presenter: question lists, HongBaoState, coupon state and
 * a SurveyDTO list, plus submit success and getSurveyNull.
 */
package com.evnotro.moudles.survey;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.survey.bean.HongBaoState;
import com.evnotro.moudles.survey.bean.SurveyDTO;
import com.evnotro.moudles.survey.bean.SurveyQuestionDTO;
import com.evnotro.moudles.survey.bean.UserCuponStateDTO;

import java.util.List;

public interface ISurveyView extends IBaseView {
    void getSurveySuccess(List<SurveyQuestionDTO> list);

    void getSurveyStateSuccess(HongBaoState hongBaoState);

    void submitSurveySuccess();

    void getSurveyNull();

    void getSurveyCouponStateSuccess(UserCuponStateDTO userCuponStateDTO);

    void getSurveyListSuccess(SurveyDTO surveyList);
}
