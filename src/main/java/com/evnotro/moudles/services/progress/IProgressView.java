/*
 * Callback contract a progress screen implements to receive the parsed list of progress records.
 */
package com.evnotro.moudles.services.progress;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.services.progress.bean.ProgressDTO;

import java.util.List;

public interface IProgressView extends IBaseView {

    void getProgressSucess(List<ProgressDTO> list);
}
