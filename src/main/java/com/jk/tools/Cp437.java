/*
 * Converts a 16-bit character back to its single-byte position in a 256-entry code page. A static
 * block fills a char table indexed by byte value, with 0x00-0x7F mapping to themselves. It then
 * inverts that table into a HashMap from char to byte. lookup assembles the character from two
 * byte arguments and reads that map.
 */
package com.jk.tools;

import java.util.HashMap;

public class Cp437 {
	
	/**
	 * Reverse map built once by the static block and only read afterwards.
	 */
	private static HashMap<Character, Byte> _hashTable;
	/**
	 * The index is the byte value and the element is the character that byte stands for.
	 */
	private final static char _table[] = new char[256];
	
	static{
		// 0x00-0x7F are mapped to the same code point
		for(int i = 0; i < 0x80; i ++)
			_table[i] = (char)i;
	    // Entries 0x80-0xFF list the non-ASCII characters, as noted beside each one.
	    _table[0x80] = 0x00C7;	//Ç
	    _table[0x81] = 0x00FC;	//ü
	    _table[0x82] = 0x00E9;	//é
	    _table[0x83] = 0x00E2;	//â
	    _table[0x84] = 0x00E4;	//ä
	    _table[0x85] = 0x00E0;	//à
	    _table[0x86] = 0x00E5;	//å
	    _table[0x87] = 0x00E7;	//ç
	    _table[0x88] = 0x00EA;	//ê
	    _table[0x89] = 0x00EB;	//ë
	    _table[0x8A] = 0x00E8;	//è
	    _table[0x8B] = 0x00EF;	//ï
	    _table[0x8C] = 0x00EE;	//î
	    _table[0x8D] = 0x00EC;	//ì
	    _table[0x8E] = 0x00C4;	//Ä
	    _table[0x8F] = 0x00C5;	//Å
	    _table[0x90] = 0x00C9;	//É
	    _table[0x91] = 0x00E6;	//æ
	    _table[0x92] = 0x00C6;	//Æ
	    _table[0x93] = 0x00F4;	//ô
	    _table[0x94] = 0x00F6;	//ö
	    _table[0x95] = 0x00F2;	//ò
	    _table[0x96] = 0x00FB;	//û
	    _table[0x97] = 0x00F9;	//ù
	    _table[0x98] = 0x00FF;	//ÿ
	    _table[0x99] = 0x00D6;	//Ö
	    _table[0x9A] = 0x00DC;	//Ü
	    _table[0x9B] = 0x00A2;	//¢
	    _table[0x9C] = 0x00A3;	//£
	    _table[0x9D] = 0x00A5;	//¥
	    _table[0x9E] = 0x20A7;	//₧
	    _table[0x9F] = 0x0192;	//ƒ
	    _table[0xA0] = 0x00E1;	//á
	    _table[0xA1] = 0x00ED;	//í
	    _table[0xA2] = 0x00F3;	//ó
	    _table[0xA3] = 0x00FA;	//ú
	    _table[0xA4] = 0x00F1;	//ñ
	    _table[0xA5] = 0x00D1;	//Ñ
	    _table[0xA6] = 0x00AA;	//ª
	    _table[0xA7] = 0x00BA;	//º
	    _table[0xA8] = 0x00BF;	//¿
	    _table[0xA9] = 0x2310;	//⌐
	    _table[0xAA] = 0x00AC;	//¬
	    _table[0xAB] = 0x00BD;	//½
	    _table[0xAC] = 0x00BC;	//¼
	    _table[0xAD] = 0x00A1;	//¡
	    _table[0xAE] = 0x00AB;	//«
	    _table[0xAF] = 0x00BB;	//»
	    _table[0xB0] = 0x2591;	//░
	    _table[0xB1] = 0x2592;	//▒
	    _table[0xB2] = 0x2593;	//▓
	    _table[0xB3] = 0x2502;	//│
	    _table[0xB4] = 0x2524;	//┤
	    _table[0xB5] = 0x2561;	//╡
	    _table[0xB6] = 0x2562;	//╢
	    _table[0xB7] = 0x2556;	//╖
	    _table[0xB8] = 0x2555;	//╕
	    _table[0xB9] = 0x2563;	//╣
	    _table[0xBA] = 0x2551;	//║
	    _table[0xBB] = 0x2557;	//╗
	    _table[0xBC] = 0x255D;	//╝
	    _table[0xBD] = 0x255C;	//╜
	    _table[0xBE] = 0x255B;	//╛
	    _table[0xBF] = 0x2510;	//┐
	    _table[0xC0] = 0x2514;	//└
	    _table[0xC1] = 0x2534;	//┴
	    _table[0xC2] = 0x252C;	//┬
	    _table[0xC3] = 0x251C;	//├
	    _table[0xC4] = 0x2500;	//─
	    _table[0xC5] = 0x253C;	//┼
	    _table[0xC6] = 0x255E;	//╞
	    _table[0xC7] = 0x255F;	//╟
	    _table[0xC8] = 0x255A;	//╚
	    _table[0xC9] = 0x2554;	//╔
	    _table[0xCA] = 0x2569;	//╩
	    _table[0xCB] = 0x2566;	//╦
	    _table[0xCC] = 0x2560;	//╠
	    _table[0xCD] = 0x2550;	//═
	    _table[0xCE] = 0x256C;	//╬
	    _table[0xCF] = 0x2567;	//╧
	    _table[0xD0] = 0x2568;	//╨
	    _table[0xD1] = 0x2564;	//╤
	    _table[0xD2] = 0x2565;	//╥
	    _table[0xD3] = 0x2559;	//╙
	    _table[0xD4] = 0x2558;	//╘
	    _table[0xD5] = 0x2552;	//╒
	    _table[0xD6] = 0x2553;	//╓
	    _table[0xD7] = 0x256B;	//╫
	    _table[0xD8] = 0x256A;	//╪
	    _table[0xD9] = 0x2518;	//┘
	    _table[0xDA] = 0x250C;	//┌
	    _table[0xDB] = 0x2588;	//█
	    _table[0xDC] = 0x2584;	//▄
	    _table[0xDD] = 0x258C;	//▌
	    _table[0xDE] = 0x2590;	//▐
	    _table[0xDF] = 0x2580;	//▀
	    _table[0xE0] = 0x03B1;	//α
	    _table[0xE1] = 0x00DF;	//ß
	    _table[0xE2] = 0x0393;	//Γ
	    _table[0xE3] = 0x03C0;	//π
	    _table[0xE4] = 0x03A3;	//Σ
	    _table[0xE5] = 0x03C3;	//σ
	    _table[0xE6] = 0x00B5;	//µ
	    _table[0xE7] = 0x03C4;	//τ
	    _table[0xE8] = 0x03A6;	//Φ
	    _table[0xE9] = 0x0398;	//Θ
	    _table[0xEA] = 0x03A9;	//Ω
	    _table[0xEB] = 0x03B4;	//δ
	    _table[0xEC] = 0x221E;	//∞
	    _table[0xED] = 0x03C6;	//φ
	    _table[0xEE] = 0x03B5;	//ε
	    _table[0xEF] = 0x2229;	//∩
	    _table[0xF0] = 0x2261;	//≡
	    _table[0xF1] = 0x00B1;	//±
	    _table[0xF2] = 0x2265;	//≥
	    _table[0xF3] = 0x2264;	//≤
	    _table[0xF4] = 0x2320;	//⌠
	    _table[0xF5] = 0x2321;	//⌡
	    _table[0xF6] = 0x00F7;	//÷
	    _table[0xF7] = 0x2248;	//≈
	    _table[0xF8] = 0x00B0;	//°
	    _table[0xF9] = 0x2219;	//∙
	    _table[0xFA] = 0x00B7;	//·
	    _table[0xFB] = 0x221A;	//√
	    _table[0xFC] = 0x207F;	//ⁿ
	    _table[0xFD] = 0x00B2;	//²
	    _table[0xFE] = 0x25A0;	//■
	    _table[0xFF] = 0x00A0;	//NBSP
	    
	    // Sized to the table; each index is stored as (byte)i, so positions from 0x80 up come back
	    // negative, e.g. 0xFF as -1.
	    _hashTable = new HashMap<Character, Byte>(_table.length);
    	for(int i = 0; i < _table.length; i ++)
    		_hashTable.put(_table[i], (byte)i);
	}
	
	public static byte lookup(int hibyte, int lowbyte){
		// hibyte supplies the high 8 bits and lowbyte the low 8. Masking lowbyte stops a negative
		// byte from sign-extending over the high bits, and the char cast keeps only 16 bits.
		// Example: hibyte 0 and lowbyte 0x41 give key 0x0041, which returns 0x41.
		char key = (char)((hibyte << 8) | (lowbyte & 0xFF));
		// Characters outside the table return 0, the same value the table gives for character 0,
		// so callers cannot tell the two apart.
		if(!_hashTable.containsKey(key))
			return 0;
		
		// Unboxes the stored Byte.
		return _hashTable.get(key);
    }
}
