/*
 * Empty model for the web screen; every call the presenter makes on it goes to inherited BaseModel
 * methods.
 */
package com.evnotro.common.agentweb;

import com.evnotro.base.BaseModel;

public class AgentWebViewModel extends BaseModel {
}
