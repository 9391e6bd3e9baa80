/*
 * Plain holder pairing a source's type, category and status constants.
 */
package com.jk.openlink.remotectlui;

import com.jk.global.Constants;

public class AvailableSourceListClass {
	
	public Constants.SRC_TYPE src_type;
	public Constants.SRC_CAT src_cat;
	public Constants.SRC_STATUS src_status;
}
