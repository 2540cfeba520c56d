/*
 * Receives a long-press menu choice: the row position, a copy flag and a revoke flag.
 */
package com.evnotro.moudles.services.customerserviceV2.chat.quickAdapter;

public interface OnLongclickMsgLisener {
     void longClickedMsg(int position, boolean coypMsg, boolean revocationMsg);
}
