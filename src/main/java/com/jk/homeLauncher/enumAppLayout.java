/*
 * Launcher layout choices: each constant carries the label returned by toString, the number of app
 * buttons per page and the number of pages. Every constant gives 24 slots, for example FOURCUBE is
 * 4 × 6 and EIGHT is 8 × 3.
 */
package com.jk.homeLauncher;

public enum enumAppLayout {	TWO("2 Apps", 2, 12),
	FOURCUBE("4 Apps - Cube", 4, 6),
	FOURLINE("4 Apps - Line", 4, 6), 
	FOURSTACK("4 Apps - Stack", 4, 6),
	FOURFLAG("4 Apps - Flag", 4, 6),
	FOURFLAG2("4 Apps - Flag 2", 4, 6),
	SIXPILLAR("6 Apps - Pillar", 6, 4),
	SIXSANDWICH("6 Apps - Sandwich", 6, 4),
	EIGHT("8 Apps", 8, 3);
	
	private String LayoutName;
	
	private int nosButtons;
	private int nosPages;
	
	enumAppLayout() {}
	
	enumAppLayout(String LayoutName, int nosButtons, int nosPages) {
		this.LayoutName = LayoutName;
		this.nosButtons = nosButtons;
		this.nosPages = nosPages;
	}
	
	public int getNosButtons() {
		return nosButtons;
	}

	public int getNosPages() {
		return nosPages;
	}

	@Override
	public String toString() {
	
		return LayoutName;		
	}
}
