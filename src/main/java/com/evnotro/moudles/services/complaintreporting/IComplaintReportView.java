/*
 * Adds nothing to IBaseView; ComplaintReportActivity implements it as the presenter's view.
 */
package com.evnotro.moudles.services.complaintreporting;

import com.evnotro.base.IBaseView;

public interface IComplaintReportView extends IBaseView {

}
