/*
 * Marks the ask screen's view type without adding any methods beyond IBaseView.
 */
package com.evnotro.moudles.services.customerserviceV2.ask;

import com.evnotro.base.IBaseView;

public interface IAsk2View extends IBaseView {


}
