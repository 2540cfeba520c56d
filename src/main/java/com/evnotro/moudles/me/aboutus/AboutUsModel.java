/*
 * An empty BaseModel subclass that gives AboutUsPresent its inherited request helpers.
 */
package com.evnotro.moudles.me.aboutus;

import com.evnotro.base.BaseModel;

public class AboutUsModel extends BaseModel {

}
