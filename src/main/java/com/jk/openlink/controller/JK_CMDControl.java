/*
 * Encodes outgoing command messages into data-queue frames and decodes incoming data frames back
 * into message values, choosing each branch by a device address, a category byte and a command
 * byte. getCMDsendfunction reads a JK_MSGQueueElement's Qobj (an int[], byte[] or Byte), packs it
 * big-endian or as packed BCD, and calls addDataQueueList on the given JK_DataQueue.
 * AnalyzeCMDrecvfunction copies a JK_DataQueueElement payload, decodes it into an int[], byte[],
 * String, MusicTypeFile or TOCInfo, and stores it with msgqe.SetValue. Both methods use one
 * instance's scratch fields and some state that carries between calls: the RequestStack of sent
 * requests, the monopoly_cmd slots filled by a 2D 10 send and emptied by 2D 20 replies, and the
 * source-initialization counters set by a 5B 12 reply and advanced by later category-12 replies.
 * Static helpers convert between ints, byte arrays and BCD digits, and getLangCodeStr picks a
 * charset name for text fields.
 */
package com.jk.openlink.controller;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.jk.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Stack;

public class JK_CMDControl {

	/**
	 * Ordered record of requests already sent, so the same request is not queued twice. Each entry
	 * is keyed by address, category, command, track number and starting position, and carries a
	 * 255-byte buffer. The Stack is used as a list: new and refreshed entries are appended at the
	 * end, and lookups walk from the bottom.
	 */
	class RequestStack {
		
		/**
		 * One request key plus its data buffer; all key fields start at 0.
		 */
		public class RequestStackElement {
			public byte addr, cat, cmd;				
			public int track_no, starting_pos;
			public byte[] buffer;			
			
			public RequestStackElement() {
				this.addr = 0;
				this.cat = 0;
				this.cmd = 0; 
				this.track_no = 0;
				this.starting_pos = 0;
				// Max_store belongs to the enclosing RequestStack and is already 255 when any
				// element is built, so each element owns a fresh 255-byte buffer; addRequestData
				// writes into it starting at char_begin.
				this.buffer = new byte[Max_store];
			}
		}
		
		int Max_store = 255;
		
		Stack<RequestStackElement> reqStack = new Stack<RequestStackElement>();		

		/**
		 * Empties every stored request. AnalyzeCMDrecvfunction calls this when a 5B track-info
		 * reply reports play mode 0x05 or 0x15, so requests sent before that point can be queued
		 * again.
		 */
		public void clearAll() {
			
			reqStack.clear();
			
		}
		
		/**
		 * Builds a probe key from the message's address, category and command, with int_array[0]
		 * as the track and int_array[1] as the starting position, then delegates to the element
		 * search; int_array must have at least two entries.
		 */
		public int search(JK_MSGQueue.JK_MSGQueueElement msgq, int int_array[]) {
			int stackLoc = 0;
			RequestStackElement tmpStack = new RequestStackElement(); 
			
			tmpStack.addr = msgq.Qaddr;
			tmpStack.cat = msgq.Qcat;
			tmpStack.cmd = msgq.Qcmd;
			tmpStack.track_no = int_array[0];
			tmpStack.starting_pos = int_array[1];
			
			stackLoc = search(tmpStack);
			
			return stackLoc;
		}
		
		/**
		 * Same probe as the message form, except that address, category and command come from a
		 * received data-queue element and the track and start position are passed in directly.
		 */
		public int search(JK_DataQueue.JK_DataQueueElement dataqe, int trackno, int char_begin) {
			int stackLoc = 0;
			RequestStackElement tmpStack = new RequestStackElement(); 
			
			tmpStack.addr = dataqe.Daddr;
			tmpStack.cat = dataqe.Dcat;
			tmpStack.cmd = dataqe.Dcmd;
			tmpStack.track_no = trackno;
			tmpStack.starting_pos = char_begin;
			stackLoc = search(tmpStack);
			
			return stackLoc;
		}
		
		// Returns the 1-based position of a matching request, or 0 if none.
		public int search(RequestStackElement reqStack2) {
			// All five key fields must match, and the buffer is ignored. i counts from 0, so with
			// entries [A, B] and only B matching, the result is 2.
			int find = 0, i=0;
			
			for (RequestStackElement tmpStack : reqStack) {
				if ( ( (tmpStack.addr == reqStack2.addr) && 
						(tmpStack.cmd == reqStack2.cmd) && 
						(tmpStack.cat == reqStack2.cat) ) &&
						(tmpStack.track_no == reqStack2.track_no) && (tmpStack.starting_pos == reqStack2.starting_pos) ) {
					find = i + 1;
					break;
				}
				i++;
			}
			
			return find;
			
		}
		
		/**
		 * k is the 1-based result of search. The element at k - 1 is taken out, given the probe's
		 * starting_pos and appended again, so it ends up on top of the stack.
		 */
		public void update(int k, RequestStackElement reqStack2) {
			RequestStackElement tmpStack = reqStack.remove(k - 1);
			
			tmpStack.starting_pos = reqStack2.starting_pos;
			
			reqStack.add(tmpStack);
		}
		
		/**
		 * Inserts the request or, if an equal key exists, refreshes it. Because the key includes
		 * starting_pos, the matched entry already holds the same value, so the update only moves
		 * it to the end and no duplicate is added here.
		 */
		public void addRequest(JK_MSGQueue.JK_MSGQueueElement msgq, int[] int_array) {
			int k = 0;
			RequestStackElement tmpStack = new RequestStackElement();	
			
			tmpStack.addr = msgq.Qaddr;
			tmpStack.cat = msgq.Qcat;
			tmpStack.cmd = msgq.Qcmd;
			tmpStack.track_no = int_array[0];
			tmpStack.starting_pos = int_array[1];
			
			k = search(tmpStack);
			
			if (k == 0) {
				reqStack.add(tmpStack);
						
			} else {
				update(k, tmpStack);
			}
			
		}
		
		/**
		 * Copies len bytes of content, starting at content[starting_pos], into the buffer of the
		 * request keyed by dataqe's address, category and command with trackno and char_begin,
		 * starting at buffer[char_begin]. char_begin + len must not exceed 255, and starting_pos +
		 * len must not exceed content.length, or the copy throws. A matching entry is taken out
		 * and re-appended; otherwise a new entry with a fresh buffer is appended.
		 */
		public void addRequestData(JK_DataQueue.JK_DataQueueElement dataqe, int trackno, int char_begin, byte content[], int starting_pos, int len) {
			int k = 0;
			RequestStackElement tmpStack = new RequestStackElement();	
			
			tmpStack.addr = dataqe.Daddr;
			tmpStack.cat = dataqe.Dcat;
			tmpStack.cmd = dataqe.Dcmd;
			tmpStack.track_no = trackno;
			tmpStack.starting_pos = char_begin;
			k = search(tmpStack);			
			if (k > 0) {
				tmpStack = reqStack.remove(k - 1);
			}
			
			for (int i=0; i<len; ++i) {
				tmpStack.buffer[char_begin+i] = content[starting_pos+i];
				
			}
			reqStack.add(tmpStack);
						
		}

		/**
		 * Returns null when k is 0 or negative. Otherwise k is used directly as a zero-based
		 * index, and that entry is removed and its buffer returned.
		 */
		public byte[] getRequestData(int k) {
			byte[] buffer = null;
			
			if (k > 0) {
				RequestStackElement tmpStack = reqStack.remove(k);
				buffer = tmpStack.buffer;
			}
			
			return buffer;	
		}
		

		/**
		 * Removes the entry at zero-based index k; an index outside the stack throws.
		 */
		public void remove(int k) {		
			reqStack.remove(k);			
		}
	}
	
	public SQLiteDatabase jk_file_db;
	/**
	 * Start position decoded from two BCD bytes of a 5B track-info reply; a name is decoded only
	 * when this value is 1.
	 */
	int char_begin_pos = 0;
	/**
	 * Lan_Code holds the charset name from getLangCodeStr for the text being decoded; the 5B
	 * track-info branch sets it back to null before returning.
	 */
	String Lan_Code, Char_Code;
	Parcel pac_temp;
	/**
	 * Scratch values overwritten by many branches of both entry methods; only the 4A 55 reply
	 * branch resets i_temp and int_len to 0.
	 */
	int i_temp = 0, int_len = 0;
	byte tempbyte = 0, cur_src = 0, charcode_cnt=0, data_type=0;
	/**
	 * cur_src_init counts the category-12 replies 05 to 0B received since the last 5B 12 reply.
	 * checkcursrc compares it with total_cur_src_init and resets it to 0 on a match.
	 */
	public int cur_src_init = 0;
	/**
	 * total_cur_src_init is the number of set bits in the source mask of the last 5B 12 reply.
	 * lst_src_init counts 5B 30 replies until it equals the count carried in the reply's first
	 * byte.
	 */
	int total_cur_src_init = 0, lst_src_init = 0;
	/**
	 * Scratch byte buffers. Most branches allocate a new array before filling it, and
	 * bytecont_array usually holds the outgoing payload or the decoded text bytes.
	 */
	byte bytecont_array[], tempbyte_array[], byte_storagearray[];
	byte[] charcode_avb = new byte[5];
	int array_item_loc;
	String tempS;
	/**
	 * On the send side these fields alias the caller's Qobj arrays, so writes such as int_array[1]
	 * = 0 change the caller's array. On the receive side they hold freshly allocated decode
	 * results that are handed to SetValue.
	 */
	int int_array[], time_int_array[];
	/**
	 * A new TOCInfo or MusicTypeFile is created for each decoded reply before it is passed to
	 * SetValue.
	 */
	JK_CtlPara.TOCInfo tocinfo;
	JK_CtlPara.MusicTypeFile temp_PaC_MT;
	JK_CtlPara.MusicTypeInfoFile musicti;
	/**
	 * getCMDsendfunction records requests here, and a request whose key is already present is not
	 * queued again.
	 */
	RequestStack storerequestdata = new RequestStack();	
	int content_num[], top_index[];
	
	/**
	 * Five command codes that are waiting for a grant after a 2D 10 send. AnalyzeCMDrecvfunction
	 * zeroes each slot as its 2D 20 reply arrives and copies rejected codes into reject_mnpy_cmd.
	 * Both stay null until the first 2D 10 send, and the receive side returns -77 while
	 * monopoly_cmd is null.
	 */
	byte monopoly_cmd[], reject_mnpy_cmd[];
	
	/**
	 * AnalyzeCMDrecvfunction's category-12 command-01 branch passes fields 1 and 2 of the reply
	 * here, and returns -79 when the result is true and -68 otherwise. Example: iDevSRC 5 with
	 * iCurST 17 gives true; iDevSRC 8 with iCurST 10 gives false.
	 */
	private boolean isSpecialA2DPSource(int iDevSRC, int iCurST) {
		
		return (iDevSRC == 8 && (iCurST >= 16) && (iCurST >= 17)) 
				|| ((iDevSRC == 5 || iDevSRC == 6) && (iCurST >= 15) && (iCurST >= 17));
		
	}
	
	/**
	 * Switches on scr_index, then on Qcat and Qcmd, builds the payload from Qobj and queues it
	 * with addDataQueueList(addr, cat, cmd, length, payload). Returns -47 after queuing, and also
	 * from some branches that queue nothing; -46 when a required Qobj is null; and -45, the
	 * starting value, for duplicate or out-of-range requests and for any address, category or
	 * command not listed.
	 */
	public byte getCMDsendfunction(JK_DataQueue codeq, int scr_index,
			JK_MSGQueue.JK_MSGQueueElement msgq) {
		byte ret_value = -45;

		switch (scr_index) {
		case -127:
		case -100:
		case -99:
		case -69:
		// For these five addresses only category 0x11, category 0x3B and the single pair 2D 10 are
		// encoded; any other category leaves -45.
		case 0x57:
			if (msgq.Qcat == 0x11) {
				switch (msgq.Qcmd) {
				case -128:
				case -127:
					// Addresses -127 and -69 send these two commands with no payload. Other
					// addresses need an int[] whose first entry picks the single payload byte: 1
					// gives 0x01, 2 gives 0x10, and any other value leaves the new array's 0.
					if (scr_index == -127||scr_index==-69){
						codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
								msgq.Qcmd, 0, null);
						ret_value=-47;
						break;
					}

					int_array = (int[]) msgq.Qobj;
					
					if (int_array == null) {
						ret_value = -46;
						break;
					}

					bytecont_array = new byte[1];
					if (int_array != null) {
						if (int_array[0] == 1)
							bytecont_array[0] = 1;
						if (int_array[0] == 2)
							bytecont_array[0] = 0x10;
					} else {
						bytecont_array[0] = 1;
					}

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 1, bytecont_array);
					ret_value = -47;
					break;

				case -126:
				case -124:
				case -123:
				case -112:
				case -111:
				case -110:
				case -109:
				case -108:
				case -107:
				case -104:
				case -94:
				case -93:
				case -85:
				case -83:
				case -70:
				case -66:
				case -65:
				case 0:
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);
					ret_value = -47;
					break;

				case -103:
					time_int_array = (int[]) msgq.Qobj;

					if (time_int_array == null) {
						ret_value = -46;
						break;
					}
					
					// Each of the three entries is packed as two BCD digits. For example, 59
					// becomes 5 * 16 + 9 = 0x59, so each value must be 0 to 99 to fit in one byte.
					bytecont_array = new byte[3];
					Arrays.fill(bytecont_array, 0, 3, (byte) 0);
					bytecont_array[0] = (byte) (time_int_array[0] / 10 * 16 + 
							    time_int_array[0] % 10);
					bytecont_array[1] = (byte) (time_int_array[1] / 10 * 16 +
							    time_int_array[1] % 10);
					bytecont_array[2] = (byte) (time_int_array[2] / 10 * 16 +
							    time_int_array[2] % 10);

					JK_Log.displayCMDCtlData("seekbar", new StringBuilder(Byte
							.toString(bytecont_array[0])).append(": ").append(
							Byte.toString(bytecont_array[1])).append(" ").append(
							Byte.toString(bytecont_array[2])).toString());

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 3, bytecont_array);
					ret_value = -47;
					break;
				// int_array[0] must be 1 to 9999, and no equal request may already be stored. The
				// starting position is forced to 0 in the caller's array before the lookup. The
				// number goes out as four packed BCD digits (1234 becomes 0x12, 0x34), and the
				// request is recorded before it is queued.
				case -100:
					int_array = new int[2];
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					i_temp = int_array[0];
					int_array[1] = 0;
					if (storerequestdata.search(msgq, int_array) == 0
							&& i_temp < 10000 && i_temp > 0) {
						bytecont_array = new byte[2];
						tempbyte_array = intCVTo2ByteArrayNum(i_temp);
						bytecont_array[0] = tempbyte_array[0];
						bytecont_array[1] = tempbyte_array[1];

						storerequestdata.addRequest(msgq, int_array);
						codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
								msgq.Qcmd, 2, bytecont_array);

						ret_value = -47;
					} else {
						ret_value = -45;
					}

					break;
				// Same flow as the command above, but the limit is 1 to 99 and only the low BCD
				// byte is kept, with the first byte sent as 0: 42 becomes 0x00, 0x42.
				case -97:
					int_array = new int[2];
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					i_temp = int_array[0];
					int_array[1] = 0;

					if (storerequestdata.search(msgq, int_array) == 0 &&
					    i_temp < 100 && i_temp > 0) {
						bytecont_array = new byte[2];
						tempbyte_array = intCVTo2ByteArrayNum(i_temp);
						bytecont_array[0] = 0;
						bytecont_array[1] = tempbyte_array[1];

						storerequestdata.addRequest(msgq, int_array);
						codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
								msgq.Qcmd, 2, bytecont_array);

						ret_value = -47;
					} else {
						ret_value = -45;
					}

					break;
				// No range check here. The value goes out as its quotient and remainder by 256, so
				// 300 becomes 1, 44.
				case -96:
					int_array = new int[2];
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					i_temp = int_array[0];
					int_array[1] = 0;
					if (storerequestdata.search(msgq, int_array) == 0) {
						tempbyte_array = intTo2ByteArray(i_temp);
						bytecont_array = new byte[2];
						bytecont_array[0] = tempbyte_array[0];
						bytecont_array[1] = tempbyte_array[1];

						storerequestdata.addRequest(msgq, int_array);
						codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
								msgq.Qcmd, 2, bytecont_array);

						ret_value = -47;
					} else {
						ret_value = -45;
					}

					break;

				// Only address -100 queues the four big-endian bytes of int_array[0]; other
				// addresses queue nothing but still return -47.
				case -86:
				case -87:

					if (scr_index == -100) {
						int_array = (int[]) msgq.Qobj;

						if (int_array == null) {
							ret_value = -46;
							break;
						}

						bytecont_array = intToByteArray(int_array[0]);

						codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd, 4, bytecont_array);

					}
					ret_value = -47;
					break;

				// Sets the caller's time_int_array[1] to 0, then sends four bytes with the low 16
				// bits of entry 0 in the last two: 0x12345 gives 0, 0, 0x23, 0x45.
				case -84:
					time_int_array = (int[]) msgq.Qobj;

					if (time_int_array == null) {
						ret_value = -46;
						break;
					}
					time_int_array[1]=0;
					tempbyte_array = intToByteArray(time_int_array[0]);

					bytecont_array = new byte[4];
					Arrays.fill(bytecont_array, 0, 3, (byte) 0);
					bytecont_array[2] = tempbyte_array[2];
					bytecont_array[3] = tempbyte_array[3];

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 4, bytecont_array);
					ret_value = -47;
					break;

				// Two-byte payload: 0, then the low byte of int_array[0].
				case -71:
				case -72:
				case -73:
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}

					bytecont_array = new byte[2];
					bytecont_array[0] = 0;
					bytecont_array[1] = (byte) int_array[0];

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 2, bytecont_array);
					ret_value = -47;
					break;
				  // Any other command in category 0x11 returns -47 without queuing anything.
				  default:
					
					ret_value = -47;
					break;
				}

			} else if (msgq.Qcat == 0x3B) {
				switch (msgq.Qcmd) {
				case -128:
				case -127:
				case -111:
				case -110:
				case -104:
				case -103:
					int_array = new int[2];
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					// i_temp is the 1-based match position. When an equal request exists, nothing
					// is queued, yet -47 is still returned.
					i_temp = storerequestdata.search(msgq, int_array);
					if (i_temp == 0) {

						// Seven-byte frame. Addresses -100 and -99 put all four big-endian bytes
						// of int_array[0] in slots 0-3; other addresses put only its low two bytes
						// in slots 0-1. Slot 4 stays 0, and slots 5-6 hold int_array[1] as packed
						// BCD. Example on address 0x57 with {0x1234, 25}: 0x12, 0x34, 0, 0, 0,
						// 0x00, 0x25.
						bytecont_array = new byte[7];
						Arrays.fill(bytecont_array, 0, 6, (byte) 0);
						tempbyte_array = intToByteArray(int_array[0]);
						if (scr_index != -100 && scr_index != -99) {
							bytecont_array[0] = tempbyte_array[2];
							bytecont_array[1] = tempbyte_array[3];
						} else {
							bytecont_array[0] = tempbyte_array[0];
							bytecont_array[1] = tempbyte_array[1];
							bytecont_array[2] = tempbyte_array[2];
							bytecont_array[3] = tempbyte_array[3];
						}

						tempbyte_array = intCVTo2ByteArrayNum(int_array[1]);
						bytecont_array[5] = tempbyte_array[0];
						bytecont_array[6] = tempbyte_array[1];
						storerequestdata.addRequest(msgq, int_array);
						codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
								msgq.Qcmd, 7, bytecont_array);
					}
					ret_value = -47;
					break;
				case -102:
					// Qobj must be a Byte here; it is unboxed into the one-byte payload, and the
					// target address is kept in cur_src.
					tempbyte = (Byte)msgq.Qobj;

					bytecont_array = new byte[1];
					bytecont_array[0] = tempbyte;
					cur_src = msgq.Qaddr;
				
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							1, bytecont_array);
					
					ret_value = -47;
					
					break;
				case -98:
					// Qobj must be a byte[] with at least two entries; only the first two are
					// sent.
					tempbyte_array = (byte[]) msgq.Qobj;	
					
					bytecont_array = new byte[2];
					bytecont_array[0] = tempbyte_array[0];
					bytecont_array[1] = tempbyte_array[1];
				
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							2, bytecont_array);
					
					ret_value = -47;
					
					break;
				case 0x2:
				case 0x3:
				case 0x4:
				case 0x5:
				case 0x6:
				case 0x7:					
				case 0x18:		
				case 0x20:
				case -56:
					
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							0, null);
					
					ret_value = -47;
					
					break;
				case 0x0A:
				case 0x0B:
				case 0x0D:
				case 0x0E:
					// Only the first byte of the array is sent.
					tempbyte_array = (byte[]) msgq.Qobj;

					if (tempbyte_array == null) {
						ret_value = -46;
						break;
					}

					bytecont_array = new byte[1];
					bytecont_array[0] = tempbyte_array[0];

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 1, bytecont_array);

					ret_value = -47;

					break;
				case 0x0C:				
				case 0x11:	
					
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);					
					ret_value = -47;
					break;
				
				case 0x15:
				case 0x19:
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}

					// Eight bytes: int_array[0] followed by int_array[1], each big-endian.
					bytecont_array = new byte[8];
					Arrays.fill(bytecont_array, 0, 7, (byte) 0);
					tempbyte_array = intToByteArray(int_array[0]);

					bytecont_array[0] = tempbyte_array[0];
					bytecont_array[1] = tempbyte_array[1];
					bytecont_array[2] = tempbyte_array[2];
					bytecont_array[3] = tempbyte_array[3];

					tempbyte_array = intToByteArray(int_array[1]);

					bytecont_array[4] = tempbyte_array[0];
					bytecont_array[5] = tempbyte_array[1];
					bytecont_array[6] = tempbyte_array[2];
					bytecont_array[7] = tempbyte_array[3];

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 8, bytecont_array);
					ret_value = -47;

					break;
				}

			} else if ((msgq.Qcat == 0x2D)&&(msgq.Qcmd == 0x10)){
				// Builds a 14-byte frame: the first two Qobj bytes, two fixed bytes, then five
				// pairs of 0x5B and a command code. The second Qobj byte chooses between two code
				// sets that differ only in their first two codes. The same five codes are saved in
				// monopoly_cmd so the 2D 20 replies can be matched, and reject_mnpy_cmd is reset
				// to zeros.
				tempbyte_array = (byte[]) msgq.Qobj;	
				
				bytecont_array = new byte[14];
				monopoly_cmd = new byte[5];
				reject_mnpy_cmd = new byte[5];
				
				bytecont_array[0] = tempbyte_array[0];
				bytecont_array[1] = tempbyte_array[1];
				bytecont_array[2] = (byte)0xA4;
				bytecont_array[3] = (byte)0x05;
				if (tempbyte_array[1] == (byte)0x9C){
					bytecont_array[4] = (byte)0x5B;
					bytecont_array[5] = (byte)0x15;
					bytecont_array[6] = (byte)0x5B;
					bytecont_array[7] = (byte)0x18;
					bytecont_array[8] = (byte)0x5B;
					bytecont_array[9] = (byte)0x9B;
					bytecont_array[10] = (byte)0x5B;
					bytecont_array[11] = (byte)0x9D;
					bytecont_array[12] = (byte)0x5B;
					bytecont_array[13] = (byte)0x9F;					
					
					monopoly_cmd[0] = (byte)0x15;
					monopoly_cmd[1] = (byte)0x18;
					monopoly_cmd[2] = (byte)0x9B;
					monopoly_cmd[3] = (byte)0x9D;
					monopoly_cmd[4] = (byte)0x9F;		
				}else{
					bytecont_array[4] = (byte)0x5B;
					bytecont_array[5] = (byte)0x19;
					bytecont_array[6] = (byte)0x5B;
					bytecont_array[7] = (byte)0x20;
					bytecont_array[8] = (byte)0x5B;
					bytecont_array[9] = (byte)0x9B;
					bytecont_array[10] = (byte)0x5B;
					bytecont_array[11] = (byte)0x9D;
					bytecont_array[12] = (byte)0x5B;
					bytecont_array[13] = (byte)0x9F;					
					
					monopoly_cmd[0] = (byte)0x19;
					monopoly_cmd[1] = (byte)0x20;
					monopoly_cmd[2] = (byte)0x9B;
					monopoly_cmd[3] = (byte)0x9D;
					monopoly_cmd[4] = (byte)0x9F;	
				}
				
				Arrays.fill(reject_mnpy_cmd, (byte)0);
				
				codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
						14, bytecont_array);
				
				ret_value = -47;
				
				// This break leaves the outer switch, so the method returns -47.
				break;

			} 
			// Any other category on these addresses reaches here with ret_value still -45.
			break;
						
		case 0x16:
			if (msgq.Qcat == 0x12) {
				switch (msgq.Qcmd) {

				case 0x00:
				case 0x10:
				case 0x11:
				case 0x15:
				case 0x16:
				case 0x17:
				case 0x18:
				case 0x21:
				case 0x22:
				case -79:

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);
					ret_value = -47;

					break;
				case 0x20:
				case 0x25:
				case -80:
				case -96:
					// The array has two slots, but length 1 is passed and only slot 0, the low
					// byte of int_array[0], is set.
					int_array = (int[]) msgq.Qobj;
					if (int_array == null) {
						ret_value = -46;
						break;
					}

					tempbyte_array = new byte[2];
					tempbyte_array[0] = (byte)int_array[0];
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							1, tempbyte_array);

					ret_value = -47;

					break;	

				}

			} else if (msgq.Qcat == 0x3C) {

				switch (msgq.Qcmd) {
	
				case 0x40:

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);
					ret_value = -47;

					break;

				}
			}
			break;		
			
		case 0x4C:
			if (msgq.Qcat == 0x4A) {

				switch (msgq.Qcmd) {
	
				case 0x50:
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}

					tempbyte_array = new byte[2];
					tempbyte_array[0] = (byte)int_array[0];
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							1, tempbyte_array);

					ret_value = -47;

					break;

				case 0x5E:
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}

					// Sends the low bytes of the first two int_array entries.
					tempbyte_array = new byte[2];
					tempbyte_array[0] = (byte)int_array[0];
					tempbyte_array[1] = (byte)int_array[1];
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							2, tempbyte_array);

					ret_value = -47;

					break;
				}
			}

			break;

		case 0x50:
			if (msgq.Qcat == 0x11) {
				switch (msgq.Qcmd) {
				case 2:
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					tempbyte_array = new byte[2];
					tempbyte_array[0] = (byte)int_array[0];
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 1, tempbyte_array);
					ret_value = -47;

					break;
				case 1:
					tempbyte_array = (byte[]) msgq.Qobj;

					if (tempbyte_array == null) {
						ret_value = -46;
						break;
					}

					// The caller's byte[] is passed with length 2, so it must hold at least two
					// bytes.
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 2, tempbyte_array);
					ret_value = -47;

					break;	
					
				case 3:
					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					tempbyte_array = new byte[2];
					tempbyte_array[0] = (byte)int_array[0];

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 1, tempbyte_array);
					ret_value = -47;

					break;	
				case 4:

					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					tempbyte_array = new byte[2];
					tempbyte_array[0]  = (byte)int_array[0];

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 1, tempbyte_array);
					ret_value = -47;

					break;	

				}

			} else if (msgq.Qcat == 0x3B) {
				switch (msgq.Qcmd) {	
				case 0x01:
					
					// AnalyzeCMDrecvfunction queues this 3B 01 pair, and the 5B 02 pair below, on
					// msgQ after a 3B 02 reply from address 0x50. The frame is queued here even
					// though an error line is logged.
					JK_Log.displayCMDCtlData("Error", "Try to send Init Msg to Main - 3B 01");
					
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);

					ret_value = -47;

					break;				
				case 0x12:
				case 0x30:
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);
					ret_value = -47;

					break;
				case 0x31:
				case 0x34:
			
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);
				
					ret_value = -47;

					break;
				case 0x32:
				case 0x33:
				case 0x35:
				
					// The length is taken from the array, so a payload of any size is passed
					// through.
					tempbyte_array = (byte[]) msgq.Qobj;			
					
					if (tempbyte_array == null) {
						ret_value = -46;
						break;
					}			

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, tempbyte_array.length, tempbyte_array);
				
					ret_value = -47;

					break;
				}

			} else if (msgq.Qcat == 0x5B) {
				switch (msgq.Qcmd) {
				case 2:

					JK_Log.displayCMDCtlData("Error", "Try to send Init Msg to Main - 5B 02");
					
					// Fixed payload 0, 0, 1, 1; Qobj is not read.
					tempbyte_array = new byte[4];
					tempbyte_array[0] = 0;
					tempbyte_array[1] = 0;
					tempbyte_array[2] = 1;
					tempbyte_array[3] = 1;
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 4, tempbyte_array);
					
					ret_value = -47;

					break;	
				case 3:

					tempbyte_array = (byte[]) msgq.Qobj;			
					
					if (tempbyte_array == null) {
						ret_value = -46;
						break;
					}			

					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 4, tempbyte_array);
				
					ret_value = -47;

					break;
				case 17:

					int_array = (int[]) msgq.Qobj;

					if (int_array == null) {
						ret_value = -46;
						break;
					}
					tempbyte_array = new byte[2];
					tempbyte_array[0] = (byte)int_array[0];
					tempbyte_array[1] = (byte)int_array[1];
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat, msgq.Qcmd,
							2, tempbyte_array);

					ret_value = -47;

					break;
				}


			} else if (msgq.Qcat == 0x3D) {

				switch (msgq.Qcmd) {
				case 0x01:
				case 0x04:
				case 0x06:
				case 0x07:
				case 0x08:
				case 0x0A:
				case 0x0B:
				case 0x0D:
				case 0x0E:
				case 0x10:	
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, 0, null);
					ret_value = -47;

					break;
				case 0x0F:
				case 0x09:
				case 0x05:
				case 0x0C:
				case 0x11:
				case 0x12:
				case 0x14:	
				case 0x35:	
					tempbyte_array = (byte[]) msgq.Qobj;

					if (tempbyte_array == null) {
						ret_value = -46;
						break;
					}
					
					codeq.addDataQueueList(msgq.Qaddr, msgq.Qcat,
							msgq.Qcmd, tempbyte_array.length, tempbyte_array);
				
					ret_value = -47;

					break;
				}
			}
			break;
		} // end switch

		return ret_value;

	}

	/**
	 * Switches on the frame's Daddr, then Dcat and Dcmd, copies and decodes the payload, and
	 * stores the result in msgqe with SetValue. It pairs tag 2 with int[], 4 with byte[], 5 with
	 * String, 6 with MusicTypeFile and 7 with TOCInfo. Most decoded replies return -79. -77 means
	 * the frame was ignored or rejected, including any frame shorter than a branch reads, because
	 * the IndexOutOfBoundsException is caught. Other codes mark specific replies: -72 and -71 when
	 * source counters complete, -76 and -73 after follow-up messages are queued, and -80, -70,
	 * -68, and -31 to -26 for particular commands.
	 */
	public byte AnalyzeCMDrecvfunction(JK_MSGQueue.JK_MSGQueueElement msgqe,
			JK_DataQueue.JK_DataQueueElement dataqe, JK_MSGQueue msgQ) {

		try {
		if ((dataqe.payload_size >= 0)) {

			switch (dataqe.Daddr) {
			case 0x57:
			case -69:
			case -100:
			case -99:
			case -127:

				// Category 0x11 and 0x3B frames on these addresses are only logged and end in -77.
				if (dataqe.Dcat == 0x11) {
					JK_Log.displayCMDCtlData("Recv: ", "usb, cd, ipod keycode");

				} else if (dataqe.Dcat == 0x3B) {
					JK_Log.displayCMDCtlData("Recv: ", "usb, cd, ipod request");

				} else if (dataqe.Dcat == 0x5B) {
					switch (dataqe.Dcmd) {
					case -128:
					case -127:
					case -111:
					case -110:
					case -104:
					case -103:

						// Track-info replies with an empty payload are rejected. Byte 12 is the
						// play mode, and the values 0x05 and 0x15 clear the whole request stack.
						if (dataqe.payload_size == 0) {
							JK_Log.displayCMDCtlData(" Payload size: Error = 0", Integer.toString(dataqe.payload_size));
							return -77;
						}
							
						tempbyte_array = new byte[dataqe.payload_size];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
								dataqe.payload_size);
						
						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();

						 temp_PaC_MT.play_mode = tempbyte_array[12];
						
						 if ((tempbyte_array[12] == 0x05 ) || (tempbyte_array[12] == 0x15 )) {
							 storerequestdata.clearAll();
						 }
						 
						// Addresses -100 and -99 carry a four-byte track number at offset 3. Other
						// addresses carry a 16-bit track at 3-4 and a 16-bit folder file number at
						// 5-6, with the high byte sign-extended, so 0xFF, 0x00 gives -256.
						if (dataqe.Daddr == -100 || dataqe.Daddr == -99) {
							temp_PaC_MT.track_no = byteArrayToIntValue(
									tempbyte_array, 3);
						} else {
							temp_PaC_MT.track_no = (tempbyte_array[3] << 8)
									+ (tempbyte_array[4] & 0xFF);
							temp_PaC_MT.folder_filenum = (tempbyte_array[5] << 8)
									+ (tempbyte_array[6] & 0xFF);
						}
			
						
						// A name is present only when byte 8 is 0x25. Its length is byte 15, and
						// its start position is decoded from BCD bytes 16 and 17: 0x00, 0x01 gives
						// 0 * 100 + 1 = 1. Only start position 1 is decoded; any other value
						// returns -77.
						if (tempbyte_array[8] == 0x25) {
							JK_Log.displayCMDCtlData("Info: ", "req name exist");
							int_len = tempbyte_array[15] & 0xFF;
							
							char_begin_pos = byteToDoubleInt(tempbyte_array[16])*100 + 
								  byteToDoubleInt(tempbyte_array[17]);
							
							JK_Log.displayCMDCtlData("Info: ", "req name final");
							temp_PaC_MT.filetype = tempbyte_array[10];
							
							if (dataqe.Daddr == -110 )
								temp_PaC_MT.dir_no = byteArrayToIntValue(
										tempbyte_array, 10);							
							else
								temp_PaC_MT.dir_no = (tempbyte_array[13] << 8)
									+ (tempbyte_array[11] & 0xFF);
							
							Lan_Code = getLangCodeStr(tempbyte_array[0], tempbyte_array[1], tempbyte_array[2]);
							

							if (char_begin_pos == 1) {
								JK_Log.displayCMDCtlData("Lan code: ", new StringBuilder(
										String.valueOf(Lan_Code)).append(" val=").append(tempbyte_array[1])
										.append(" ").append(tempbyte_array[2]).toString());
								

								// Lengths above 128 are clipped to 128, and the payload must still
								// hold that many bytes after offset 18 or the reply returns -77.
								// For example, a 100-byte payload allows a name of at most 82
								// bytes.
								if (int_len > 128)
									int_len = 128;

								if (int_len <= 0) {
									JK_Log.displayCMDCtlData("Info: ", "length =" + int_len);
									temp_PaC_MT.MusicS = null;
								} else {
									bytecont_array = new byte[int_len];
									JK_Log.displayCMDCtlData("Info: ", "int_len=" + int_len);
									
									if (tempbyte_array.length - 18 < int_len){
										JK_Log.e("req_ipod_chapter_name String data is empty");
										return -77;
									}
									
									System.arraycopy(tempbyte_array, 18, bytecont_array,
											0, int_len);

									JK_Log.receivedData3(bytecont_array, int_len);

									// getLangCodeStr never returns null, so the name is always
									// decoded with some charset name. If that charset is
									// unsupported, the exception is caught and printed and MusicS
									// is left as it was.
									if (Lan_Code != null) {
										try{
										temp_PaC_MT.MusicS = new String(bytecont_array,
												Lan_Code);
										}catch(UnsupportedEncodingException e)
										{
											     e.printStackTrace();
										}
									} else {
										JK_Log.displayCMDCtlData("Lan code: ", "wrong ");
										
										temp_PaC_MT.MusicS = null;
									}
								}

								msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
										dataqe.Dcmd, (byte) 6, temp_PaC_MT);

								JK_Log.displayCMDCtlData("Info end: final " + dataqe.Dcmd, temp_PaC_MT.MusicS);
							
							} else {
								return -77;
							}
						} else {
							
							JK_Log.displayCMDCtlData(" wrong2 ",
									"no name");
							
							if (int_len == 0)
								temp_PaC_MT.MusicS = null;

							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
									dataqe.Dcmd, (byte) 6, temp_PaC_MT);

						}

						 Lan_Code = null;
						return -79;

					case -101:
						tempbyte_array = new byte[8];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 8);
						
						// Accepted only when byte 1 is 1; the first eight bytes are passed on raw.
						if (tempbyte_array[1] != 1)
							return -77;
						
                        msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd,(byte) 4, tempbyte_array);
                        
						return -79;
					case -97:
						tempbyte_array = new byte[9];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 9);
						int_array = new int[3];
						
						// Entry 0 keeps byte 0 sign-extended. Address -100 reads two four-byte
						// values at offsets 1 and 5; other addresses read two 16-bit values at 3-4
						// and 7-8.
						int_array[0] = tempbyte_array[0];
						
						if (dataqe.Daddr == -100){
							int_array[1] = byteArrayToIntValue(tempbyte_array, 1);
							int_array[2] = byteArrayToIntValue(tempbyte_array, 5);
	
						}else{						
						
							int_array[1] = (tempbyte_array[3] << 8) + (tempbyte_array[4] & 0xFF);
							int_array[2] = (tempbyte_array[7] << 8) +  
										(tempbyte_array[8] & 0xFF);
						}
							
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;
						
					case 2:
						int_array = new int[6];
						tempbyte_array = new byte[6];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
								6);

						// Six BCD bytes are decoded in reversed groups, bytes 2, 1, 0 and then 5,
						// 4, 3. For example, bytes 0-2 of 0x45, 0x23, 0x01 give entries 1, 23, 45.
						int_array[0] = byteToDoubleInt(tempbyte_array[2]);
						int_array[1] = byteToDoubleInt(tempbyte_array[1]);
						int_array[2] = byteToDoubleInt(tempbyte_array[0]);
						int_array[3] = byteToDoubleInt(tempbyte_array[5]);
						int_array[4] = byteToDoubleInt(tempbyte_array[4]);
						int_array[5] = byteToDoubleInt(tempbyte_array[3]);
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 3:
						tempbyte_array = new byte[8];
						
						// The payload must be 6 or 8 bytes; a 6-byte payload leaves entries 6 and
						// 7 at 0. All eight bytes are stored unsigned.
						if (dataqe.payload.length != 6 && dataqe.payload.length != 8) {
							JK_Log.displayCMDCtlData("req_status", "ERRROR PAcket Data length = " + dataqe.payload.length);
							return -77;
						}
						
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, dataqe.payload.length);

						int_array = new int[8];
						for (int i = 0; i < 8; i++)
							int_array[i] = tempbyte_array[i] & 0xFF;

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;
					case 0x4:
						
						tempbyte_array = new byte[1];
						tempbyte_array = dataqe.payload;
						
						int_array = new int[3];
						
						// Three two-bit fields from byte 0, at bits 7-6, 5-4 and 3-2: 0x9C (1001
						// 1100) gives 2, 1, 3.
						int_array[0] = (tempbyte_array[0]>>6)&0x3;
						int_array[1] = (tempbyte_array[0]>>4)&0x3;
						int_array[2] = (tempbyte_array[0]>>2)&0x3;
						
						JK_Log.displayCMDCtlData("play mode", "set value=" + Integer.toString(int_array[0]) + " " +  Integer.toString(int_array[1]) + " " +  Integer.toString(int_array[2]));
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x5:

						tempbyte_array = new byte[13];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
								13);

						int_array = new int[2];
						int_array[0] = (tempbyte_array[0] << 8)
								+ (tempbyte_array[1] & 0xFF);
						int_array[1] = (tempbyte_array[7] << 8)
								+ (tempbyte_array[8] & 0xFF);
						
						// Builds the time text from BCD bytes 4, 5 and 3, adding "0" before bytes
						// 5 and 3 when their raw value is below 10. Bytes 4 = 0x01, 5 = 0x05 and 3
						// = 0x30 give "1" + "05" + ":" + "30" = "105:30".
						i_temp = byteToDoubleInt(tempbyte_array[4]);
						tempS = Integer.toString(i_temp);
						if (tempbyte_array[5] < 10) tempS += "0";

						i_temp = byteToDoubleInt(tempbyte_array[5]);
						tempS += Integer.toString(i_temp)+":";
						
						i_temp = byteToDoubleInt(tempbyte_array[3]);
						if (tempbyte_array[3] < 10) tempS += "0";
						tempS += Integer.toString(i_temp);
						
						tocinfo = new JK_CtlPara.TOCInfo();
						tocinfo.track = int_array;
						tocinfo.time = tempS;

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 7,
								tocinfo);

						return -79;

					case 6:

						tempbyte_array = new byte[8];

						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 8);
						
						int_array = new int[2];
						
						// Address -100 stores one four-byte value from offset 0; other addresses
						// store two 16-bit values from bytes 0-1 and 2-3.
						if (dataqe.Daddr == -100) {
							int_array[0] = byteArrayToIntValue(tempbyte_array, 0);

						} else {
							int_array[0] = (tempbyte_array[0] << 8) +
										   (tempbyte_array[1] & 0xFF);
							int_array[1] = (tempbyte_array[2] << 8) + 
										   (tempbyte_array[3] & 0xFF);
						}

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);

						return -79;


					case 7:
						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();

						tempbyte_array = new byte[5];						
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 5);
						
						// Uses five bytes: the track from offset 0 (four bytes on -100 and -99, 16
						// bits otherwise) and the play mode from byte 4.
						temp_PaC_MT.play_mode = tempbyte_array[4];						
						
						if ((dataqe.Daddr == -100) || (dataqe.Daddr == -99)) {
							temp_PaC_MT.track_no = byteArrayToIntValue(tempbyte_array, 0);						
						} else {
							temp_PaC_MT.track_no = (tempbyte_array[0] << 8) + (tempbyte_array[1] & 0xFF);
							
						}

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 6, temp_PaC_MT);
						
						return -79;

					case 0x11:
						int_array = new int[3];
						tempbyte_array = new byte[3];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
								3);

						// Three BCD bytes decoded in reverse order, so byte 2 becomes entry 0.
						int_array[0] = byteToDoubleInt(tempbyte_array[2]);
						int_array[1] = byteToDoubleInt(tempbyte_array[1]);
						int_array[2] = byteToDoubleInt(tempbyte_array[0]);
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x15:
					case 0x19:
						// List-entry replies need 58 bytes. Bytes 0-2 pick the charset, bytes 7-9
						// are the attributes, bytes 10-11 hold a 16-bit name length, and up to 46
						// name bytes start at offset 12. The length is clipped to 46 so that 12 +
						// 46 = 58 stays inside the copy. Both parent_attr and filetype take byte
						// 8.
						if (dataqe.payload_size < 58 || dataqe.payload.length < 58) {
							JK_Log.displayCMDCtlData(" Payload size: Error <58", Integer.toString(dataqe.payload_size));
							return -77;
						}

						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();

						tempbyte_array = new byte[58];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
								58);
						
						if (bytecont_array != null)
							Arrays.fill(bytecont_array, (byte)0);

										
						Lan_Code = getLangCodeStr(tempbyte_array[0], tempbyte_array[1], tempbyte_array[2]);					
						
						// Address -100 reads only the four-byte track at offset 3; other addresses
						// read only dir_no at 5-6.
						if (dataqe.Daddr == -100) {
							temp_PaC_MT.track_no = byteArrayToIntValue(
									tempbyte_array, 3);
						} else {
							temp_PaC_MT.dir_no = (tempbyte_array[5] << 8)
									+ (tempbyte_array[6] & 0xFF);
						}

						temp_PaC_MT.itm_hiera = tempbyte_array[7];
						temp_PaC_MT.parent_attr = tempbyte_array[8];
						temp_PaC_MT.filetype = tempbyte_array[8];
						temp_PaC_MT.child_attr = tempbyte_array[9];

						int_len = ((tempbyte_array[10] & 0xFF) << 8)
								+ (tempbyte_array[11] & 0xFF);

						if (int_len > 46) {
							JK_Log.displayCMDCtlData("lenth of list: extends max 45->", " " + int_len + " tk->" + temp_PaC_MT.track_no);
							int_len = 46;
						}

						bytecont_array = new byte[int_len];
					
						for (int i=0; i<int_len; ++i)
							bytecont_array[i]=tempbyte_array[i+12];
						
						// An unsupported charset name gives an empty name.
						try {
							tempS = new String(bytecont_array, Lan_Code);
						} catch (UnsupportedEncodingException e) {
							tempS = "";
							e.printStackTrace();
						}
						temp_PaC_MT.MusicS = tempS;
						
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 6, temp_PaC_MT);
						
						return -79;


					case 0x18:
						tempbyte_array = new byte[4];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 4);
						int_array = new int[1];
						
						// One four-byte big-endian value.
						int_array[0] = byteArrayToIntValue(tempbyte_array, 0);
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;
					
					case 0x20:
						
						tempbyte_array = new byte[10];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 10);
						int_array = new int[5];
						
						// Byte 0 is ignored. Entry 0 is byte 1 unsigned, and entries 1-4 are
						// 16-bit pairs from bytes 2-9 with the high byte sign-extended.
						int_array[0] = tempbyte_array[1] & 0xFF;						
						int_array[1] = (tempbyte_array[2] << 8) + 
										(tempbyte_array[3] & 0xFF);
						int_array[2] = (tempbyte_array[4] << 8) + 
										(tempbyte_array[5] & 0xFF);	
						int_array[3] = (tempbyte_array[6] << 8) + 
										(tempbyte_array[7] & 0xFF);		
						int_array[4] = (tempbyte_array[8] << 8) + 
										(tempbyte_array[9] & 0xFF);								
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						return -79;

					}

				} else if (dataqe.Dcat == 0x2D) {
					// A 2D 20 reply whose byte 2 is 0x50 is forwarded at once. Otherwise byte 4 is
					// matched against the pending monopoly_cmd codes: a grant (byte 0 is 0x20 or
					// 0x40) or a reject (0x30) zeroes the first matching slot, and a reject also
					// records the code in reject_mnpy_cmd. Only the reply that empties the last
					// slot is forwarded with -79; earlier replies, unmatched codes and other
					// byte-0 values return -77. After a send with codes 0x15, 0x18, 0x9B, 0x9D and
					// 0x9F, the fifth matching reply returns -79.
					if (dataqe.Dcmd == 0x20){						
						tempbyte_array = new byte[5];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 5);
						
						if (tempbyte_array[2] == (byte)0x50){
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd,
								(byte) 4, tempbyte_array);
							return -79;							
						}else{
							JK_Log.displayCMDCtlData("JK_CMDControl", "Monopoly info: " + (int)(tempbyte_array[4]));
							if (monopoly_cmd == null) return -77;
							switch (tempbyte_array[0]){
							case 0x20:
							case 0x40:								
								for (int i=0; i<5; ++i){									
									if (monopoly_cmd[i] == tempbyte_array[4]){
										monopoly_cmd[i] = 0;
										JK_Log.displayCMDCtlData("JK_CMDControl", "Monopoly info: Hit--> " + i);
										if (monopoly_cmd[0] == 0&&monopoly_cmd[1] == 0&&monopoly_cmd[2] == 0&&monopoly_cmd[3] == 0&&monopoly_cmd[4] == 0){
											bytecont_array = new byte[5];
											
											System.arraycopy(tempbyte_array, 0, bytecont_array, 0, 5);
											JK_Log.displayCMDCtlData("JK_CMDControl", "Monopoly info: All granted!!!");
											msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd,
												(byte) 4, bytecont_array);
											return -79;
										}else return -77;
									}
								}
								break;
							case 0x30:
								for (int i=0; i<5; ++i){									
									if (monopoly_cmd[i] == tempbyte_array[4]){
										reject_mnpy_cmd[i] = monopoly_cmd[i];
										monopoly_cmd[i] = 0;
										JK_Log.displayCMDCtlData("JK_CMDControl", "Monopoly info: Reject--> " + i);
										if (monopoly_cmd[0] == 0&&monopoly_cmd[1] == 0&&monopoly_cmd[2] == 0&&monopoly_cmd[3] == 0&&monopoly_cmd[4] == 0){
											bytecont_array = new byte[5];
											System.arraycopy(tempbyte_array, 0, bytecont_array, 0, 5);
											JK_Log.displayCMDCtlData("JK_CMDControl", "Monopoly info: Rejected!!!");
											msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd,
												(byte) 4, bytecont_array);
											return -79;
										}else return -77;
									}
								}
								break;
							}
												
						}
												
					}				
				}
				
				break;

			case -95:
				
				// When Dcat and Dcmd are both 0xA1 and payload byte 0 is one of the five listed
				// values, that byte read as signed is the result (0xC4 returns -60). Any other
				// byte leads to -77.
				if (dataqe.Dcat == (byte)0xA1 && dataqe.Dcmd == (byte)0xA1) {
					
					tempbyte = dataqe.payload[0];
					
					switch(tempbyte) {
					case (byte)0xC4:
						return -60;
					case (byte)0xD2:
						return -46;
					case (byte)0xDA:
						return -38;
					case (byte)0xDD:
						return -35;
					case (byte)0xDE:
						return -34;
					}
				}
				
				break;

			case 0x16:
				
				// Category 0x12 on this address breaks out of the switch and ends in -77.
				if (dataqe.Dcat == 0x12) {
					break;
					
				} else if (dataqe.Dcat == 0x5C) {	
					switch(dataqe.Dcmd) {
					case 0x01:	
						
						// Bytes 0 and 1 are stored unsigned. Bytes 2-3 form a 16-bit value that is
						// split into hundreds and remainder: 0x28, 0x6E is 10350, giving 103 and
						// 50.
						tempbyte_array = new byte[4];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 4);
						int_array = new int[4];
						int_array[0] = tempbyte_array[0] & 0xff;
						int_array[1] = tempbyte_array[1] & 0xff;
						i_temp = (tempbyte_array[2] << 8) + (tempbyte_array[3] & 0xff);
						int_array[2] = (i_temp/100);
						int_array[3] = (i_temp%100);
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x02:

						tempbyte_array = new byte[3];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 3);
						
						int_array = new int[3];
						int_array[0] = tempbyte_array[0] & 0xff;
						int_array[1] = tempbyte_array[1] & 0xff;
						int_array[2] = tempbyte_array[2] & 0xff;

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;
					case 0x03:
						int_array = new int[2];
						int_array[0] = dataqe.payload[0] & 0xff;
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x20:
					case 0x21:
					case 0x22:
					case 0x23:
					case 0x30:
						
						// Length-prefixed text: byte 0 is the length, and both payload_size and
						// the array must cover that length plus the prefix. The bytes are
						// converted with StringUtils.convertRDSToUnicodeBE, and a null result
						// becomes "".
						if (dataqe.payload_size < 1 || dataqe.payload.length < 1)
							return -77;

						int_len = dataqe.payload[0]&0xFF;
						
						if (dataqe.payload_size < int_len+1 || dataqe.payload.length < int_len+1) {
							JK_Log.displayCMDCtlData(" Station Name Len: Mis-matched", Integer.toString(int_len));
							return -77;
						}
						
						bytecont_array = new byte[int_len];					
						System.arraycopy(dataqe.payload, 1, bytecont_array, 0, int_len);			
						
						tempS = StringUtils.convertRDSToUnicodeBE(bytecont_array);
						
						if (tempS == null) {
							tempS = "";
						}
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 5,
								tempS);			
						
						return -79;

					case 0x40:	

						// Copies payload_size bytes raw.
						tempbyte_array = new byte[dataqe.payload_size];

						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, dataqe.payload_size);				

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								tempbyte_array);

						return -79;			

					default:
						break;
					}

				} else if (dataqe.Dcat == (byte)0x8C) {
					switch(dataqe.Dcmd) {
					case 0x01:	
						
						tempbyte_array = new byte[4];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 4);
						int_array = new int[4];
						int_array[0] = tempbyte_array[0] & 0xff;
						int_array[1] = tempbyte_array[1] & 0xff;
						i_temp = (tempbyte_array[2] << 8) + (tempbyte_array[3] & 0xff);
						int_array[2] = (i_temp/100);
						int_array[3] = (i_temp%100);
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x02:
					case 0x03:
						// Each command in this category checks for an exact payload size and
						// returns -77 for any other size.
						if (dataqe.payload_size != 5)
							return -77;

						tempbyte_array = new byte[5];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 5);
						
						int_array = new int[4];
						int_array[0] = tempbyte_array[0] & 0xff;
						int_array[1] = tempbyte_array[1] & 0xff;
						int_array[2] = tempbyte_array[2] & 0xff;
						// The last two bytes form a 16-bit value with the high byte sign-extended.
						int_array[3] = (tempbyte_array[3] << 8) + (tempbyte_array[4] & 0xff);

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x04:
						if (dataqe.payload_size != 1)
							return -77;

						int_array = new int[2];
						int_array[0] = dataqe.payload[0] & 0xff;
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x05:
						if (dataqe.payload_size != 2)
							return -77;

						tempbyte_array = new byte[2];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 2);

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								tempbyte_array);
						
						return -79;

					case 0x06:
						if (dataqe.payload_size != 3)
							return -77;

						tempbyte_array = new byte[3];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 3);
						
						int_array = new int[3];
						int_array[0] = tempbyte_array[0] & 0xff;
						int_array[1] = tempbyte_array[1] & 0xff;
						int_array[2] = tempbyte_array[2] & 0xff;

						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					case 0x07:
						if (dataqe.payload_size != 1)
							return -77;

						int_array = new int[2];
						int_array[0] = dataqe.payload[0] & 0xff;
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
						
						return -79;

					default:
						break;
					}
				}
				break;
				
			case 0x4C:
				if (dataqe.Dcat == 0x4A) {
					switch (dataqe.Dcmd) {

					case 0x38:
						// Accepts 9 or 3 bytes, but only the first three are decoded either way;
						// the 9-byte form also yields a fourth entry of 0.
						if (dataqe.payload_size == 9) {

							tempbyte_array = new byte[9];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 9);

							int_array = new int[4];
							Arrays.fill(int_array, 0);
							
							int_array[0] = tempbyte_array[0] & 0xff;
							int_array[1] = tempbyte_array[1] & 0xff;
							int_array[2] = tempbyte_array[2] & 0xff;

							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 2, int_array);

							return -79;
						} else if (dataqe.payload_size == 3) {

							tempbyte_array = new byte[3];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 3);

							int_array = new int[3];
							Arrays.fill(int_array, 0);

							int_array[0] = tempbyte_array[0] & 0xff;
							int_array[1] = tempbyte_array[1] & 0xff;
							int_array[2] = tempbyte_array[2] & 0xff;

							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 2, int_array);

							return -79;
						}
						
						return -77;
						

					case 0x51:							
						if (dataqe.payload_size == 1) {
							
							int_array = new int[2];
							int_array[0] = dataqe.payload[0] & 0xff;						
							
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 2, int_array);

							return -79;	
						}
						
						return -77;

					case 0x55:							
						if (dataqe.payload_size == 8) {
							
							tempbyte_array = new byte[dataqe.payload_size];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, dataqe.payload_size);
							
							int_array = new int[6];
							// Each four-byte value is divided by 1000 and split into hours,
							// minutes and seconds: 3,723,000 gives 3723, that is 1, 2, 3. A first
							// byte of 0xFF in a value replaces its hours with 0xFF. Hours are
							// masked to 8 bits, so 256 hours show as 0.
							i_temp = byteArrayToIntValue(tempbyte_array, 0) / 1000;
							int_array[0] = (i_temp/3600)&0xff;
							int_array[1] = ((i_temp/60)%60)&0xff;
							int_array[2] = (i_temp%60)&0xff;
							
							i_temp = byteArrayToIntValue(tempbyte_array, 4) / 1000;
							int_array[3] = (i_temp/3600)&0xff;
							int_array[4] = ((i_temp/60)%60)&0xff;
							int_array[5] = (i_temp%60)&0xff;
							
							if (tempbyte_array[0] == (byte)0xff)
								int_array[0] = 0xff;	
							
							if (tempbyte_array[4] == (byte)0xff)
								int_array[3] = 0xff;
						
							JK_Log.displayCMDCtlData(" BT playtime ", 
									int_array[0] + ":" + int_array[1] + ":" + int_array[2] + "  " + 
									int_array[3] + ":" + int_array[4] + ":" + int_array[5]);
							
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 2, int_array);

							i_temp = 0;
							int_len = 0;

							return -79;	
						}							
						return -77;
											
						
					case 0x57:
						if (dataqe.payload_size == 6) {
							
							tempbyte_array = new byte[dataqe.payload_size];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, dataqe.payload_size);
							
							int_array = new int[2];
							
							// Two 24-bit values from bytes 0-2 and 3-5; the reply is rejected when
							// either high byte is 0xFF. For example, 0x01, 0x02, 0x03 gives 66051.
							if (tempbyte_array[0] == (byte)0xff || tempbyte_array[3] == (byte)0xff)
								return -77;
														
							int_array[0] = (tempbyte_array[0] << 16) + ((tempbyte_array[1] & 0xff) << 8) + (tempbyte_array[2] & 0xff);
							int_array[1] = (tempbyte_array[3] << 16) + ((tempbyte_array[4] & 0xff) << 8) + (tempbyte_array[5] & 0xff);
							
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 2, int_array);

							return -79;	
						}							
						return -77;
							
					case 0x59:							
						if (dataqe.payload_size == 1) {
							
							tempbyte_array = new byte[2];
							tempbyte_array[0] = dataqe.payload[0];
							
							int_array = new int[2];
							
							// One byte, stored unsigned; 0xFE and 0xFF are rejected.
							if (tempbyte_array[0] == (byte)0xfe || tempbyte_array[0] == (byte)0xff)
								return -77;
														
							int_array[0] = tempbyte_array[0] & 0xff;
							
							
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 2, int_array);

							return -79;	
						}								
						return -77;
						

											
					case 0x5B:
						// The length byte at offset 3 is read before the size check, so a shorter
						// payload ends in the caught exception and -77. The payload size must
						// equal length + 4. The text starts at offset 4 and is decoded with the
						// charset from bytes 0-2, and dir_no keeps byte 0 sign-extended.
						int_len = dataqe.payload[3] & 0xFF;
										
						if (dataqe.payload_size != int_len + 4)
							return -77;
						
						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();
						
						tempbyte_array = new byte[int_len];
						
						System.arraycopy(dataqe.payload, 4, tempbyte_array, 0, int_len);	
						
						Lan_Code = getLangCodeStr(dataqe.payload[0], dataqe.payload[1], dataqe.payload[2]);
						
						try {
							temp_PaC_MT.MusicS = new String(tempbyte_array, Lan_Code);
						} catch (UnsupportedEncodingException e) {
							temp_PaC_MT.MusicS = "";
							e.printStackTrace();
						}
						
						JK_Log.displayCMDCtlData(" BT lan ", Lan_Code);
						JK_Log.displayCMDCtlData(" bt info ", temp_PaC_MT.MusicS);
						
						temp_PaC_MT.dir_no = dataqe.payload[0];
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 6, temp_PaC_MT);
						
						return -79;	
						
					case 0x5D:

						// Exactly four bytes, each stored unsigned.
						if (dataqe.payload_size != 4)
							return -77;
						
						tempbyte_array = new byte[4];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 4);
						int_array = new int[4];						
						
						int_array[0] = dataqe.payload[0] & 0xff;						
						int_array[1] = dataqe.payload[1] & 0xff;
						int_array[2] = dataqe.payload[2] & 0xff;	
						int_array[3] = dataqe.payload[3] & 0xff;
						
						JK_Log.receivedIntData(int_array, 4);
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2, int_array);
						
						return -79;									
						
					}

				}
				// Any other frame on address 0x4C returns -77.
				return -77;
				
				
			case 0x50:

				if (dataqe.Dcat == 0x5B) {
					switch (dataqe.Dcmd) {

						case 0x01:
							// Queues a 3B 34 message for address 0x50 on msgQ and returns -76; a
							// failed queue is only logged.
							if (! msgQ.addMSGQueueList((byte)0x50, (byte)0x3B, (byte)0x34, (byte)0x00, null)) 
								JK_Log.displayCMDCtlData("Error", "Fail to send dev feature req to Main");
							return -76;
						case 0x11:
							tempbyte_array = new byte[2];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 2);

							int_array = new int[2];
							int_array[0] = tempbyte_array[0] & 0xFF;
							int_array[1] = tempbyte_array[1] & 0xFF;

							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
									dataqe.Dcmd, (byte) 2, int_array);

							return -79;
						case 0x12:
							// Three layouts, told apart by size. 24 bytes: entries 0-10 from bytes
							// 0-10, entry 11 from byte 23, source mask at byte 11, text at 12-21.
							// 23 bytes: entries 0-9, mask at 11, text at 12-21. Any other size is
							// read as 22 bytes: entries 0-8, entry 9 set to 0xFF, mask at 10, text
							// at 11-20; fewer than 22 bytes ends in the caught exception.
							if (dataqe.payload_size == 24){
								tempbyte_array = new byte[24];						
								System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 24);					
								
								int_array = new int[12];
								
								for (int i=0; i<11; ++i)
									int_array[i] = tempbyte_array[i] & 0xFF;																				
								
								int_array[11] = tempbyte_array[23] & 0xFF;
								
								// Count the sources flagged in the bit mask
								int src_cnt = 0;
								for (int i=0; i<7; ++i)
									if (((tempbyte_array[11] >> i) & 1) == 1)
										src_cnt++;
								
								
								JK_Log.displayCMDCtlData("totol src:", Integer.toString(src_cnt));
								
								// total_cur_src_init becomes the count of set bits among the
								// mask's low seven bits, and cur_src_init restarts at 0. A mask of
								// 0x0B (bits 0, 1 and 3) gives 3, so the third source reply that
								// follows makes checkcursrc true. A count of 0 returns -72 at
								// once.
								total_cur_src_init = src_cnt;
								cur_src_init = 0;
								
								
								bytecont_array = new byte[10];					
								System.arraycopy(dataqe.payload, 12, bytecont_array, 0, 10);			
								
								try {
									tempS = new String(bytecont_array, "ISO-8859-1");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								tocinfo = new JK_CtlPara.TOCInfo();
								tocinfo.track = int_array;
								tocinfo.time = tempS;
								
								msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
										dataqe.Dcmd, (byte) 7, tocinfo);
								if (total_cur_src_init == 0)
									return -72;
								else 
									return -79;
								
							}else if (dataqe.payload_size == 23) {
							
								
								tempbyte_array = new byte[23];						
								System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 23);					
								
								int_array = new int[10];
								
								for (int i=0; i<10; ++i)
									int_array[i] = tempbyte_array[i] & 0xFF;	
	
								int src_cnt = 0;
								for (int i=0; i<7; ++i)
									if (((tempbyte_array[11]>>i) & 1) == 1)
										src_cnt++;
								
								JK_Log.displayCMDCtlData("totol src:", Integer.toString(src_cnt));
								
								total_cur_src_init = src_cnt;
								cur_src_init = 0;
								
								
								bytecont_array = new byte[10];					
								System.arraycopy(dataqe.payload, 12, bytecont_array, 0, 10);			
								
								try {
									tempS = new String(bytecont_array, "ISO-8859-1");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								tocinfo = new JK_CtlPara.TOCInfo();
								tocinfo.track = int_array;
								tocinfo.time = tempS;
								
								msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
										dataqe.Dcmd, (byte) 7, tocinfo);
								
								if (total_cur_src_init == 0)
									return -72;
								else 
									return -79;
							} else {
								tempbyte_array = new byte[22];						
								System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 22);					
								
								int_array = new int[10];
								
								for (int i=0; i<9; ++i)
									int_array[i] = tempbyte_array[i] & 0xFF;	
								
								int_array[9] = 0xFF;								
	
								int src_cnt = 0;
								for (int i=0; i<7; ++i)
									if (((tempbyte_array[10]>>i) & 1) == 1)
										src_cnt++;
								
								JK_Log.displayCMDCtlData("totol src:", Integer.toString(src_cnt));
								
								total_cur_src_init = src_cnt;
								cur_src_init = 0;
								
								
								bytecont_array = new byte[10];					
								System.arraycopy(dataqe.payload, 11, bytecont_array, 0, 10);			
								
								try {
									tempS = new String(bytecont_array, "ISO-8859-1");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								tocinfo = new JK_CtlPara.TOCInfo();
								tocinfo.track = int_array;
								tocinfo.time = tempS;
								
								msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
										dataqe.Dcmd, (byte) 7, tocinfo);
								
								if (total_cur_src_init == 0)
									return -72;
								else 
									return -79;
								
							
							}
							
						case 0x30:
							
							tempbyte_array = new byte[5];

							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 5);				
							
							int_array = new int[5];
							
							for (int i=0; i<5; ++i)
								int_array[i] = tempbyte_array[i] & 0xFF;
							
							lst_src_init++;			
							
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd,
									(byte) 2, int_array);
							
							// lst_src_init counts 5B 30 replies; when it reaches byte 0 of the
							// current reply, it resets and -71 is returned. With byte 0 equal to
							// 3, the third reply returns -71.
							if (lst_src_init == int_array[0]) {
								lst_src_init = 0;
	
								JK_Log.displayCMDCtlData("list source", " initalized");					
								
								return -71;
							} else 
								return -79;
						// Command 0x32 falls through to 0x35, and both pass byte 0 on as a
						// one-byte array.
						case 0x32:					
							
						case 0x35:
							bytecont_array = new byte[1];
							bytecont_array[0] = dataqe.payload[0];
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4, bytecont_array);
							
							return -79;
						
						case 0x34:							
							
							tempbyte_array = new byte[dataqe.payload_size];
							// The payload must be exactly 4 bytes; it is forwarded raw with -80.
							if (dataqe.payload_size != 4) {
								JK_Log.displayCMDCtlData("payload size: ", Integer.toString(dataqe.payload_size));
								return -77;
							}
							
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, dataqe.payload_size);				
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
									dataqe.Dcmd, (byte) 4, tempbyte_array);
							
							return -80;			
											
						}

				} else if (dataqe.Dcat == 0x3B) {
					// Queues 5B 02 and then 3B 01 for address 0x50 on msgQ, in that order, and
					// returns -73; failed queues are only logged.
					if (dataqe.Dcmd == 2 ) {
						if (! msgQ.addMSGQueueList((byte)0x50, (byte)0x5B, (byte)0x02, (byte)0x00, null)) 
							JK_Log.displayCMDCtlData("Error", "Fail to send Init Msg to Main - 1");							
							
						if (! msgQ.addMSGQueueList((byte)0x50, (byte)0x3B, (byte)0x01, (byte)0x00, null)) 
							JK_Log.displayCMDCtlData("Error", "Fail to send Init Msg to Main - 2");							
							
						return -73;
					} else if (dataqe.Dcmd == 3) {
						
						// A two-byte array with only byte 0 set is forwarded, and -70 is returned.
						bytecont_array = new byte[2];
						
						bytecont_array[0] = dataqe.payload[0];
						
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4, bytecont_array);
						
						return -70;
					}

				} else if (dataqe.Dcat == 0x12) {
				
					// Empty category-12 payloads are rejected before any command is checked.
					if (dataqe.payload_size < 1) {
						JK_Log.displayCMDCtlData("payload size: ", Integer.toString(dataqe.payload_size));
						return -77;
					}
				
					switch (dataqe.Dcmd) {
					case 0x01:
						// Uses 14 bytes: entries 0-3 unsigned, and text at 4-13 in ISO-8859-1. The
						// return value depends on isSpecialA2DPSource applied to entries 1 and 2.
						tempbyte_array = new byte[14];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 14);

						int_array = new int[4];
					
						for (int i=0; i<4; ++i)
							int_array[i] = tempbyte_array[i] & 0xff;
					
						bytecont_array = new byte[10];					
						System.arraycopy(dataqe.payload, 4, bytecont_array, 0, 10);			
					
						try {
							tempS = new String(bytecont_array, "ISO-8859-1");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					
						tocinfo = new JK_CtlPara.TOCInfo();
						tocinfo.track = int_array;
						tocinfo.time = tempS;
									
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 7, tocinfo);
					
						if (isSpecialA2DPSource(int_array[1], int_array[2]))
							return -79;
						else 
							return -68;
					
					case 0x02:
						bytecont_array = new byte[10];					
						System.arraycopy(dataqe.payload, 0, bytecont_array, 0, 10);			
					
						try {
							tempS = new String(bytecont_array, "ISO-8859-1");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 5,
								tempS);
					
						return -79;
					
					case 0x04:
						int_array = new int[2];
						int_array[0] = dataqe.payload[0] & 0xff;
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);				
					
						return -79;	
					
					case 0x05:
					case 0x06:
					case 0x07:
						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();										
					
						// The name length at byte 7, together with the name starting at offset 8,
						// must fit in the payload. The track is four bytes at offset 3, and a zero
						// length gives a null name. Each accepted reply advances cur_src_init, and
						// -72 is returned once checkcursrc is true.
						if (dataqe.payload_size >= 8) {
						
							int_len = dataqe.payload[7]&0xFF;
						
							if (dataqe.payload_size < int_len+8) {
								JK_Log.displayCMDCtlData(" Name Len: Mis-matched", Integer.toString(int_len));
								return -77;
							}
						
							tempbyte_array = new byte[dataqe.payload_size];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
									dataqe.payload_size);							
						
							temp_PaC_MT.track_no = byteArrayToIntValue(tempbyte_array, 3);

							if (int_len > 0) {
								bytecont_array = new byte[int_len];												
								Lan_Code = getLangCodeStr(tempbyte_array[0], tempbyte_array[1], tempbyte_array[2]);						
								System.arraycopy(tempbyte_array, 8, bytecont_array, 0, int_len);
							
								try {
									temp_PaC_MT.MusicS = new String(bytecont_array, Lan_Code);
								} catch (UnsupportedEncodingException e) {
									temp_PaC_MT.MusicS = "";
									e.printStackTrace();
								}
							} else {
								temp_PaC_MT.MusicS = null;
							}
						
							JK_Log.displayCMDCtlData("Lan-" + String.valueOf(Lan_Code) + 
									" Val=" + String.valueOf(tempbyte_array[1]) +
									" " + String.valueOf(tempbyte_array[2]),
									"Str-" + temp_PaC_MT.MusicS);
						
							 cur_src_init++;
							JK_Log.displayCMDCtlData("cur_src_init+:", Byte.toString(dataqe.Dcmd));
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
									dataqe.Dcmd, (byte) 6, temp_PaC_MT);
					
						
							if (checkcursrc())
								return -72;
							else 
								return -79;	
						}else{
							JK_Log.displayCMDCtlData(" Payload size: Error <8",	Integer.toString(dataqe.payload_size));
							return -77;
						}
										
					case 0x08:
					
						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();	
					
						// The name length is at byte 10 and the name starts at offset 11. dir_no
						// comes from 7-8 with the high byte sign-extended, and filetype from byte
						// 9. The reply counts toward source initialization.
						if (dataqe.payload_size >= 11) {
						
							int_len = dataqe.payload[10]&0xFF;
						
							if (dataqe.payload_size < int_len+11) {
								JK_Log.displayCMDCtlData(" Name Len: Mis-matched", Integer.toString(int_len));
								return -77;
							}
						
							tempbyte_array = new byte[dataqe.payload_size];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
									dataqe.payload_size);							
						
							temp_PaC_MT.track_no = byteArrayToIntValue(tempbyte_array, 3);
							temp_PaC_MT.dir_no = (tempbyte_array[7] << 8) + (tempbyte_array[8] & 0xFF);
							temp_PaC_MT.filetype = tempbyte_array[9];
						
							bytecont_array = new byte[int_len];			
							Lan_Code = getLangCodeStr(tempbyte_array[0], tempbyte_array[1], tempbyte_array[2]);	
							System.arraycopy(tempbyte_array, 11, bytecont_array, 0, int_len);
						
							try {
								temp_PaC_MT.MusicS = new String(bytecont_array, Lan_Code);
							} catch (UnsupportedEncodingException e) {
								temp_PaC_MT.MusicS = "";
								e.printStackTrace();
							}							
						
							cur_src_init++;
							JK_Log.displayCMDCtlData("cur_src_init+:", Byte.toString(dataqe.Dcmd));
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 6, temp_PaC_MT);
						
							if (checkcursrc()) {
								return -72;
							} else 
								return -79;
						
						}else{
							JK_Log.displayCMDCtlData(" Payload size: Error <11", Integer.toString(dataqe.payload_size));
							return -77;
						}	

					case 0x09:
					
						temp_PaC_MT = new JK_CtlPara.MusicTypeFile();	
					
						// The name length is at byte 9 and the name starts at offset 10, with
						// dir_no from 7-8. The reply counts toward source initialization.
						if (dataqe.payload_size >= 10) {
						
							int_len = dataqe.payload[9]&0xFF;
						
							if (dataqe.payload_size < int_len+10) {
								JK_Log.displayCMDCtlData(" Name Len: Mis-matched", Integer.toString(int_len));
								return -77;
							}
						
							tempbyte_array = new byte[dataqe.payload_size];
							System.arraycopy(dataqe.payload, 0, tempbyte_array, 0,
									dataqe.payload_size);							
						
							temp_PaC_MT.track_no = byteArrayToIntValue(tempbyte_array, 3);
							temp_PaC_MT.dir_no = (tempbyte_array[7] << 8) + (tempbyte_array[8] & 0xFF);
						
							bytecont_array = new byte[int_len];			
							Lan_Code = getLangCodeStr(tempbyte_array[0], tempbyte_array[1], tempbyte_array[2]);	
							System.arraycopy(tempbyte_array, 10, bytecont_array, 0, int_len);
						
							try {
								temp_PaC_MT.MusicS = new String(bytecont_array, Lan_Code);
							} catch (UnsupportedEncodingException e) {
								temp_PaC_MT.MusicS = "";
								e.printStackTrace();
							}							
						
							cur_src_init++;
							JK_Log.displayCMDCtlData("cur_src_init+:", Byte.toString(dataqe.Dcmd));
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat, dataqe.Dcmd, (byte) 6, temp_PaC_MT);
						
							if (checkcursrc()) {
								return -72;
							} else 
								return -79;
						
						}else{
							JK_Log.displayCMDCtlData(" Payload size: Error <11", Integer.toString(dataqe.payload_size));
							return -77;
						}	

					case 0x0A:
						tempbyte_array = new byte[4];
						System.arraycopy(dataqe.payload, 0, tempbyte_array, 0, 4);
						int_array = new int[4];
					
						int_array[0] = tempbyte_array[0] & 0xff;
						int_array[1] = tempbyte_array[1] & 0xff;
						// Same decode as the 5C 01 reply (10350 gives 103 and 50), but this reply
						// also counts toward source initialization.
						i_temp = (tempbyte_array[2] << 8) + (tempbyte_array[3] & 0xff);
						int_array[2] = (i_temp/100);
						int_array[3] = (i_temp%100);
					
						 cur_src_init++;
						JK_Log.displayCMDCtlData("cur_src_init+:", Byte.toString(dataqe.Dcmd));
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
					
						if (checkcursrc())
							return -72;
						else 
							return -79;		
					

					case 0x0B:
					
						// Length-prefixed RDS text that counts toward source initialization; a
						// length of 0 gives "" without conversion.
						if (dataqe.payload_size != 0) {
							int_len = dataqe.payload[0]&0xFF;
						
							if (dataqe.payload_size < int_len+1) {
								JK_Log.displayCMDCtlData(" Station Name Len: Mis-matched", Integer.toString(int_len));
								return -77;
							}
						
							if (int_len == 0) {// station is empty string
								tempS = "";
							} else {
								bytecont_array = new byte[int_len];					
								System.arraycopy(dataqe.payload, 1, bytecont_array, 0, int_len);			
							
								tempS = StringUtils.convertRDSToUnicodeBE(bytecont_array);
						
								if (tempS == null) {
									tempS = "";
								}
							}
						
							 cur_src_init++;
							JK_Log.displayCMDCtlData("cur_src_init+:", Byte.toString(dataqe.Dcmd));
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
									dataqe.Dcmd, (byte) 5,
									tempS);
						
							if (checkcursrc()) {
								return -72;
							} else 
								return -79;
						
						} else {
							JK_Log.displayCMDCtlData(" Payload size : Error = 0", Integer.toString(dataqe.payload_size));	
							return -77;
						}				

					// One unsigned byte; unlike the neighbouring replies, this one does not
					// advance cur_src_init.
					case 0x0C:
						int_array = new int[2];
						int_array[0] = dataqe.payload[0] & 0xff;
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 2,
								int_array);
					
						return -79;						

					default:
						break;
					}

				} else if (dataqe.Dcat == 0x5D) {	
				
					// Payloads are forwarded raw, and each command group returns its own code:
					// 01-04 give -30, 05 gives -27, 09 gives -28, 0C gives -29, 11 gives -26, and
					// the remaining listed commands give -31.
					switch(dataqe.Dcmd) {
					case 0x01:
					case 0x02:	
					case 0x03:					
					case 0x04:							
						int_len = dataqe.payload_size;
					
						bytecont_array = new byte[int_len];
					
						System.arraycopy(dataqe.payload, 0, bytecont_array, 0, int_len);
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								bytecont_array);
					
						return -30;
					case 0x05:
					
						bytecont_array = new byte[1];
						bytecont_array[0] = dataqe.payload[0];
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								bytecont_array);
					
						return -27;						
					case 0x09:
					
						bytecont_array = new byte[1];
						bytecont_array[0] = dataqe.payload[0];
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								bytecont_array);
					
						return -28;				
					
					case 0x0C:
					
						bytecont_array = new byte[1];
						bytecont_array[0] = dataqe.payload[0];
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								bytecont_array);
					
						return -29;			
					
					case 0x11:
					
						bytecont_array = new byte[1];
						bytecont_array[0] = dataqe.payload[0];
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								bytecont_array);
					
						return -26;					
					
					case 0x06:
					case 0x07:
					case 0x08:
					case 0x0A:
					case 0x0B:						
					case 0x0D:					
					case 0x0E:	
					case 0x10:	
					case 0x12:		
					case 0x14:	
						int_len = dataqe.payload_size;
					
						bytecont_array = new byte[int_len];					
						System.arraycopy(dataqe.payload, 0, bytecont_array, 0, int_len);
					
						msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
								dataqe.Dcmd, (byte) 4,
								bytecont_array);
					
						return -31;
					default:
						break;
					}

				}else if (dataqe.Dcat == 0x2D) {
					switch (dataqe.Dcmd){
					case 0x10:

						// Only logged; this command always returns -77.
						bytecont_array = new byte[3];
						System.arraycopy(dataqe.payload, 0, bytecont_array, 0, 3);					
						
						if ((bytecont_array[0] == (byte)0x10) || (bytecont_array[0] == (byte)0x0)){
							if ((bytecont_array[2] == (byte)0x50)){
								JK_Log.displayCMDCtlData("JK_CMDControl", "Main Monopoly request");
							}								
						}

						return -77;				
					case 0x20:
						
						bytecont_array = new byte[3];
						System.arraycopy(dataqe.payload, 0, bytecont_array, 0, 3);					
						
						// Forwarded only when byte 0 is 0x20 and byte 2 is 0x50; otherwise -77.
						if ((bytecont_array[0] == (byte)0x20) && (bytecont_array[2] == (byte)0x50)){
							JK_Log.displayCMDCtlData("JK_CMDControl", "Main Monopoly confirmed");
							msgqe.SetValue(dataqe.Daddr, dataqe.Dcat,
									dataqe.Dcmd, (byte) 4,
									bytecont_array);							
							
							return -79;
						}

						return -77;	
					default:
						break;
					}				
			
				}
				break;

			default:
				break;
			}
		} else {
			// A negative payload_size is only logged and falls through to -77.
			JK_Log.displayCMDCtlData("payload size: ", Integer.toString(dataqe.payload_size));
		}
		} catch (IndexOutOfBoundsException e) { // payload shorter than the message needs
			JK_Log.displayCMDCtlData("payload size: ", Integer.toString(dataqe.payload_size));
		}
		
		return -77;
	}
	
	
	
	/**
	 * Returns true, and resets cur_src_init to 0, only when it equals total_cur_src_init. Both
	 * counters must be set by a 5B 12 reply first.
	 */
	public boolean checkcursrc(){
		
		JK_Log.displayCMDCtlData("checkcursrc:", Integer.toString(cur_src_init));
		
		if (cur_src_init == total_cur_src_init){
			cur_src_init = 0;
			return true;
		}else{
			return false;
		}
	}

    /**
     * Big-endian split: 0x12345678 gives 0x12, 0x34, 0x56, 0x78.
     */
    public static final byte[] intToByteArray(int value) {
            return new byte[] {
                    (byte)(value >>> 24),
                    (byte)(value >>> 16),
                    (byte)(value >>> 8),
                    (byte)value};
    }
    
    /**
     * Quotient and remainder by 256: 300 gives 1, 44. Values outside 0 to 65535 do not fit in two
     * bytes.
     */
    public static final byte[] intTo2ByteArray(int value) {
        return new byte[] {
                (byte)(value/256),
                (byte)(value%256)};
    }
    
    /**
     * Four decimal digits, one per byte: 1234 gives 1, 2, 3, 4. Digits above the thousands are
     * dropped, so 12345 gives 2, 3, 4, 5.
     */
    public static final byte[] intToByteArrayNum(int value) {
    	return new byte[] {
    			(byte)((value/1000)%10),
    			(byte)((value/100)%10),
    			(byte)((value/10)%10),
    			(byte)(value%10)};
    }
   
    /**
     * Four decimal digits as packed BCD: 1234 gives 0x12, 0x34. Digits above the thousands are
     * dropped, so 12345 gives 0x23, 0x45.
     */
    public static final byte[] intCVTo2ByteArrayNum(int value) {
    	return new byte[] {
    			(byte)(((byte)((value/1000)%10)*16)+(byte)((value/100)%10)),
    			(byte)(((byte)((value/10)%10)*16)+(byte)(value%10))};
    }    
    
    /**
     * Decodes one packed BCD byte: 0x59 gives 59. A high nibble of 0xD marks a negative single
     * digit, so 0xD5 gives -5. Any other nibble above 9 gives 0, for example 0x5A or 0xA5.
     */
    public static final int byteToDoubleInt(byte b) {
    	if ((((b >> 4) & 0x0F) <= 9 || ((b >> 4) & 0x0F) == 13) && (b & 0x0F) <= 9) {    		
    		    		
    		if (((b >> 4) & 0x0F) == 13)
        		return -(b & 0x0F);
    		else 
        		return ((b >> 4) & 0x0F)*10 + (b & 0x0F);
    	} else 
    		return 0;
    }

    /**
     * Signed big-endian value of the first four bytes; the sign comes from b[0].
     */
    public static final int byteArrayToInt(byte[] b) {
            return   (b[0] << 24)
                            + ((b[1] & 0xFF) << 16)
                            + ((b[2] & 0xFF) << 8)
                            + (b[3] & 0xFF);
    }


    /**
     * Reads b[pos] to b[pos + 3] as a big-endian int, and requires pos + 3 < b.length. For top
     * bytes of 0x80 and up, the first product overflows int and wraps to the same bits a shift
     * would give, so 0xFF, 0xFF, 0xFF, 0xFF gives -1; 0x00, 0x01, 0x00, 0x02 gives 65538.
     */
    public static final int byteArrayToIntValue(byte[] b, int pos) {
    	
    	int final_value = ((b[pos + 0]&0xFF) * 256*256*256);   	
    	final_value += (b[pos + 1]&0xFF) * 256*256;
    	final_value += (b[pos + 2]&0xFF) * 256;
    	
    	int tempvalue = b[pos + 3]&0xFF;    	
    	final_value += tempvalue;

    	return final_value;
    }	
    
	/**
	 * Chooses a charset name from the pair b1, b2; several pairs map to the same name. PrefLang
	 * matters only for the pair 0xFF, 0x00, where 0x56 gives windows-1251 and anything else gives
	 * ISO-8859-1. Unmatched pairs also give ISO-8859-1, so the result is never null.
	 */
	private String getLangCodeStr(byte PrefLang, byte b1, byte b2) 
	{
		String Lan_Code ;

		if ((b1 == (byte)0x00) && (b2 == (byte)0x00)) {
			
			Lan_Code = "ISO-8859-1";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x01)) {
			
			Lan_Code = "ISO-8859-1";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x02)) {
			
			Lan_Code = "ISO-8859-5";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x03)) {
			
			Lan_Code = "US-ASCII";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x04)) {
			
			Lan_Code = "ISO-8859-1";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x08)) {
			
			Lan_Code = "ISO-8859-5";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x09)) {
			
			Lan_Code = "ISO-8859-6";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x0c)) {
			
			Lan_Code = "ISO-8859-9";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x11)) {
			
			Lan_Code = "Shift-JIS";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x26)) {
			
			Lan_Code = "EUC-KR";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x6a)) {
			
			Lan_Code = "UTF-8";
			
		}else if ((b1 == (byte)0x00) && (b2 == (byte)0x72)) {
			
			Lan_Code = "GB18030";
			
		}else if ((b1 == (byte)0x03) && (b2 == (byte)0xf7)) {
			
			Lan_Code = "UTF-16";
			
		}else if ((b1 == (byte)0x03) && (b2 == (byte)0xf6)) {
			
			Lan_Code = "UTF-16LE";
			
		}else if ((b1 == (byte)0x03) && (b2 == (byte)0xf5)) {
			
			Lan_Code = "UTF-16BE";
			
		}else if ((b1 == (byte)0x07) && (b2 == (byte)0xEA)) {
			
			Lan_Code = "BIG5";
			
		}else if ((b1 == (byte)0x60) && (b2 == (byte)0x00)) {
			
			Lan_Code = "windows-1251";
			
		}else if ((b1 == (byte)0x90) && (b2 == (byte)0x01)) {
			
			Lan_Code = "UTF-16LE";
			
		}else if ((b1 == (byte)0x90) && (b2 == (byte)0x02)) {
			
			Lan_Code = "UTF-16BE";
			
		}else if ((b1 == (byte)0x90) && (b2 == (byte)0x03)) {
			
			Lan_Code = "UTF-8";
			
		}else if ((b1 == (byte)0xff) && (b2 == (byte)0x00)) {
			
			if (PrefLang == (byte)0x09)
				Lan_Code = "ISO-8859-1";
			else if (PrefLang == (byte)0x56)
				Lan_Code = "windows-1251";	
			else
				Lan_Code = "ISO-8859-1";	
			
		}else {
			
			Lan_Code = "ISO-8859-1"; //invalid
		}

		
		return Lan_Code;
	}
	
}
