/*
 * Model for the web page screen; it adds nothing to BaseModel.
 */
package com.evnotro.common.webview;

import com.evnotro.base.BaseModel;

public class WebViewModel extends BaseModel {

}
