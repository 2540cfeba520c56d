/*
 * Callbacks the presenter uses to hand over after-service records: either a non-empty list or an
 * empty/failed state.
 */
package com.evnotro.moudles.me.afterservice.replay;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.afterservice.replay.bean.AfterServiceReplayDTO;

import java.util.List;

public interface IAfterServiceReplayView extends IBaseView {
    public void getAfterServiceSucess(List<AfterServiceReplayDTO> replayList);
    public void getAfterServiceNull();
}
