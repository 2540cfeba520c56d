package com.evnotro.moudles.services.progress;

import com.evnotro.base.BaseModel;

/**
 * 服务-进度
 */
public class ProgressModel extends BaseModel {
}
