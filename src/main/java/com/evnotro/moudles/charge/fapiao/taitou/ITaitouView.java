/*
 * Callback the presenter invokes after the server accepts a submitted header.
 */
package com.evnotro.moudles.charge.fapiao.taitou;

import com.evnotro.base.IBaseView;

public interface ITaitouView extends IBaseView {
    void submitTaitouSuccess();
}
