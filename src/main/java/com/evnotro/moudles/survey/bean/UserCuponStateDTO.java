/*
 * Holds a state string and a UserCoupon; parse_getSurveyState2 fills it from the response data
 * with Gson and passes it to the view.
 */
package com.evnotro.moudles.survey.bean;

public class UserCuponStateDTO {
    private String state;
    private UserCoupon userCoupon;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public UserCoupon getUserCoupon() {
        return userCoupon;
    }

    public void setUserCoupon(UserCoupon userCoupon) {
        this.userCoupon = userCoupon;
    }
}
