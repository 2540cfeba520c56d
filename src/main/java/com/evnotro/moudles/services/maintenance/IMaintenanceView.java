/*
 * View contract for the maintenance screen, adding no methods beyond IBaseView.
 */
package com.evnotro.moudles.services.maintenance;

import com.evnotro.base.IBaseView;

public interface IMaintenanceView extends IBaseView {

}
