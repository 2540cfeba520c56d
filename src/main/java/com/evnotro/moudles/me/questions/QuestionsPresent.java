/*
 * Presenter for the questions screen. Its one operation returns the stored phone number through
 * the model, using the context given at construction.
 */
package com.evnotro.moudles.me.questions;

import android.content.Context;

import com.evnotro.base.BasePresenter;

public class QuestionsPresent extends BasePresenter<QuestionsActivity, QuestionsModel> {

    private Context mContext;
    private static final String TAG = QuestionsPresent.class.getSimpleName();
    public QuestionsPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected QuestionsModel getModel() {
        return new QuestionsModel();
    }


    public String getUserName(){
        return model.getPhoneNoFromSp(mContext);
    }
}
