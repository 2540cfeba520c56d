/*
 * View contract for the common-questions screen, adding nothing beyond IBaseView.
 */
package com.evnotro.moudles.me.questions;

import com.evnotro.base.IBaseView;

public interface IQuestionsView extends IBaseView {
}
