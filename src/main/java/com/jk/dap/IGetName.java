/*
 * Returns the name associated with a sortId; implementations define the mapping.
 */
package com.jk.dap;

public interface IGetName {
	public String getName(int sortId);
}
