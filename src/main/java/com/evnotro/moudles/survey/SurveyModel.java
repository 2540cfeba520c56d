/*
 * Survey module model; declares no members beyond what BaseModel provides.
 */
package com.evnotro.moudles.survey;

import com.evnotro.base.BaseModel;

public class SurveyModel extends BaseModel {
}
