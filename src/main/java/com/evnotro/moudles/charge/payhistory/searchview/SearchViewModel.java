/*
 * Empty model for the pay-history search screen; it adds nothing to BaseModel.
 */
package com.evnotro.moudles.charge.payhistory.searchview;

import com.evnotro.base.BaseModel;

public class SearchViewModel extends BaseModel{

    public SearchViewModel() {

    }

}
