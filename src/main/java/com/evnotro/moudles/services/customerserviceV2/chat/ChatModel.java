/*
 * Adds nothing to BaseModel; the chat presenter uses only inherited methods.
 */
package com.evnotro.moudles.services.customerserviceV2.chat;

import com.evnotro.base.BaseModel;

public class ChatModel extends BaseModel {
}
