/*
 * Returns the name id associated with a sortId; implementations define the mapping.
 */
package com.jk.dap;

public interface IGetNameId {
	public int getNameId(int sortId);
}
