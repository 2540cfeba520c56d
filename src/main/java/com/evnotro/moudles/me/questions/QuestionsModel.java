/*
 * Empty model; QuestionsPresent uses only the stored phone-number read from BaseModel.
 */
package com.evnotro.moudles.me.questions;

import com.evnotro.base.BaseModel;

public class QuestionsModel extends BaseModel {
}
