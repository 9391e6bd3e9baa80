package com.jk.openlink.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JK_BTOpenLinkCom {
	/**
	 * Size of every send and receive work buffer; an outgoing frame of payload P with S stuffed
	 * bytes uses indices 0 to P + S + 16 of it, the last being the end code.
	 */
	public final static int buffer_maxlen = 1024;
	private final static String NAME = "JK Open Link";
	
	// OpenLink connection status
	public final static int STATE_NONE = 0;
	/**
	 * The numeric order matters: ListenTask keeps looping while the state is at most
	 * STATE_CONNECTING and leaves once it is higher, so STATE_CONNECTED and STATE_FORCECLOSE must
	 * stay above STATE_CONNECTING.
	 */
	public final static int STATE_STARTING = 1;
	public final static int STATE_LISTEN = 2;
	public final static int STATE_CONNECTING = 3;
	public final static int STATE_CONNECTED = 4;
	public final static int STATE_FORCECLOSE = 5;
	
	// Unique UUID for this application
	private final static UUID JK_UUID = UUID.fromString("78b02880-709a-11e0-b846-0002a5d5c51b");
	/**
	 * TCC_UUID is the service record ConnectThread dials when this side is the client; JK_UUID is
	 * the record the listening server socket registers.
	 */
	private final static UUID TCC_UUID = UUID.fromString("7206d8a0-a3cd-11e1-9e1c-0002a5d5c51b");
	
	// byte codes definition
	public final static byte plType_Gen = 0;
	/**
	 * Packet type codes travel in frame byte 7; DataProcessTask answers Gen, ReqCmd, RpyCmd,
	 * Notify and Key with an ACK and queues them, handles Ack and Debug separately, and drops any
	 * other type, such as plType_Upd, without a reply.
	 */
	public final static byte plType_Ack = 1;
	public final static byte plType_ReqCmd = 2;
	public final static byte plType_RpyCmd = 3;
	public final static byte plType_Notify = 4;
	public final static byte plType_Upd = 5;
	public final static byte plType_Key = 6;
	public final static byte plType_Debug = 63;
	
	// Buffer for transmit buffer
	public  byte[] sendbuffer = new byte[1];
	//OpenLink Data Queue input buffer
	public  JK_DataQueue datarecvQueue = new JK_DataQueue();

	// Semaphore to avoid thread conflict
	public  Semaphore sph_recvdataQ;
	/**
	 * sph_b_ACK gains a permit when a matching ACK arrives or when connectionLost, ForceClose or
	 * stopBT clears a pending wait; sph_btsend is reset to one permit and is taken around every
	 * socket write so the reader thread, senders and the timer don't interleave frames.
	 */
	public  Semaphore sph_b_ACK;
	public  Semaphore sph_btsend;
	/**
	 * True from the moment BT_sendMSG starts a write until a matching positive ACK or a teardown
	 * path clears it; while true, bt_write arms the resend timer and CountdownTask keeps
	 * resending.
	 */
	public  boolean bWaitACK = false;
	// Timer
	public  Timer adpt_timer = null;
		
	// Fixed BT variables
	private  BluetoothAdapter mAdapter = null;
	/**
	 * The single thread that holds the server socket, the connected socket and its streams;
	 * bt_write writes through it and the teardown paths close its sockets.
	 */
	public   ListenConnectThread mListenConnectThread = null;
	private  ConnectThread mConnectThread = null;	//OpenLink is Client device
	
	/**
	 * Guarded by lock; read it only through getOPState so the threads see one consistent value.
	 */
	private  int mState = STATE_NONE;
	private  String mConnectedMac = "";
	/**
	 * Set when ListenTask accepted an inbound connection; stop_connect and connect_socket_failed
	 * then leave the state alone and only clear this flag.
	 */
	private  boolean bOPSvrConnected = false;
	
	// Fixed BT payload format
	private byte pStartCode = '~';
	/**
	 * Together with the 0x7d escape used by ByteStuffing, the start and end codes never appear
	 * inside a stuffed frame body, which is how DataProcessTask finds frame edges.
	 */
	private byte pEndCode = '|';
	private byte pHeader = 0x0B;
	private byte pAppID = 0x01;
	private byte pAppAddr = (byte)0xA4;
	/**
	 * Bytes 5 to 8 of the last sent sendbuffer, kept so an incoming ACK can be matched to the
	 * frame awaiting acknowledgement.
	 */
	private byte[] pCmdID = new byte[4];
	/**
	 * Sent in frame byte 6 and advanced only when the matching positive ACK arrives, so resends
	 * carry the same number.
	 */
	private byte pSeqNum;
	private byte pSP = 0x01;
	
	/**
	 * Set by ConnectThread after its client connect succeeds and consumed by ListenTask, which
	 * then promotes the state to STATE_CONNECTED.
	 */
	private boolean bOPConnected = false;
	
	/**
	 * Shared by ConnectThread, ListenTask and the cancel paths; whichever path closes it sets it
	 * back to null.
	 */
	private BluetoothSocket connectSocket = null;	
	private BluetoothDevice connectDevice = null;
	
	/**
	 * One Timer per armed resend: bt_write cancels the previous one and creates a new one each
	 * time.
	 */
	private Timer timer = null;
	
	private Lock lock = new ReentrantLock();
	
	/**
	 * Counts failed server socket creations across listen restarts; stop_listen reports a separate
	 * status once it reaches 40 and then resets it.
	 */
	private byte BT_socket_fail = 0;
	/**
	 * Nonzero when ConnectThread's constructor could not create its socket, which makes run() do
	 * nothing; cancel() clears it.
	 */
	private byte BT_connect_socket_fail = 0;
	
	// Number of re-sends while waiting for an acknowledge
	int resend_count = 0;
	
	// 16 bit CRC lookup table
	public final static int[] CRC16_Table = {
		0,49345,49537,320,49921,960,640,49729,50689,1728,1920,51009,1280,50625,50305,1088,52225,3264,3456,52545,
		3840,53185,52865,3648,2560,51905,52097,2880,51457,2496,2176,51265,55297,6336,6528,55617,6912,56257,
		55937,6720,7680,57025,57217,8000,56577,7616,7296,56385,5120,54465,54657,5440,55041,6080,5760,54849,
		53761,4800,4992,54081,4352,53697,53377,4160,61441,12480,12672,61761,13056,62401,62081,12864,13824,63169,
		63361,14144,62721,13760,13440,62529,15360,64705,64897,15680,65281,16320,16000,65089,64001,15040,15232,64321,
		14592,63937,63617,14400,10240,59585,59777,10560,60161,11200,10880,59969,60929,11968,12160,61249,11520,60865,
		60545,11328,58369,9408,9600,58689,9984,59329,59009,9792,8704,58049,58241,9024,57601,8640,8320,57409,
		40961,24768,24960,41281,25344,41921,41601,25152,26112,42689,42881,26432,42241,26048,25728,42049,27648,44225,
		44417,27968,44801,28608,28288,44609,43521,27328,27520,43841,26880,43457,43137,26688,30720,47297,47489,31040,
		47873,31680,31360,47681,48641,32448,32640,48961,32000,48577,48257,31808,46081,29888,30080,46401,30464,47041,
		46721,30272,29184,45761,45953,29504,45313,29120,28800,45121,20480,37057,37249,20800,37633,21440,21120,37441,
		38401,22208,22400,38721,21760,38337,38017,21568,39937,23744,23936,40257,24320,40897,40577,24128,23040,39617,
		39809,23360,39169,22976,22656,38977,34817,18624,18816,35137,19200,35777,35457,19008,19968,36545,36737,20288,
		36097,19904,19584,35905,17408,33985,34177,17728,34561,18368,18048,34369,33281,17088,17280,33601,16640,33217,
		32897,16448};			

	/**
	 * Fair semaphores with no permits; startBT and a successful connection later reset sph_b_ACK
	 * and sph_btsend to one permit each.
	 */
	public void init() {
		JK_Log.displayOPComData("init","Start",false);
		sph_recvdataQ = new Semaphore(0,true);
		sph_b_ACK = new Semaphore(0,true);
		sph_btsend = new Semaphore(0,true);
	}
	
	/**
	 * Only starts from STATE_NONE and returns false otherwise; it moves to STATE_STARTING, because
	 * ListenTask refuses to listen from any other state, then resets the flags and starts a fresh
	 * ListenConnectThread.
	 */
	public synchronized boolean startBT() {
		boolean bStart = false;
		if (getOPState() != STATE_NONE) {			
			JK_Log.displayOPComError("startBT","mState != STATE_NONE" +getOPState(),false);
			return bStart;
		}
		
		JK_Log.displayOPComError("startBT","Start OpenLink",false);
		setOPState(STATE_STARTING, null, "startBT");
		
		// Get Bluetooth adapter
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mAdapter == null) {
			JK_Log.displayOPComData("startBT","BT Adapter = null",false);
		}
				
		// reset for semaphore
		sph_recvdataQ.drainPermits();
		sph_b_ACK.drainPermits();
		sph_btsend.drainPermits();
		bWaitACK = false;
		bOPConnected = false;
		bOPSvrConnected = false;
		sph_b_ACK.release(1);
		sph_btsend.release(1);
		
		// Cancel any thread attempting to make a connection
		if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}

		// Start the thread to listen on a BluetoothServerSocket
		if (mListenConnectThread == null) {
			JK_Log.displayOPComData("mListenConnectThread","Null & Create",false);
			mListenConnectThread = new ListenConnectThread();
			mListenConnectThread.start();
		}
		else {
			// A thread left over from a previous session is cancelled, closing its sockets, before
			// a new one is started in its place.
			JK_Log.displayOPComData("mListenConnectThread","FAIL Create Accept Thread",false);
			mListenConnectThread.cancel();
			mListenConnectThread = new ListenConnectThread();
			mListenConnectThread.start();
		}
		
		bStart = true;					
		return bStart;
	}
	
	/**
	 * Records the peer address for getConnectedOLMac; a null device clears it, so every state
	 * change that passes null forgets the previous peer.
	 */
	private synchronized void setOPState(int iopstate, BluetoothDevice device, String sTrigger) {		
		JK_Log.displayOPComData("setState",sTrigger +" From " +mState +" -> " +iopstate,false);
		lock.lock();		
		mState = iopstate;
		lock.unlock();
		if (device != null)
			mConnectedMac = device.getAddress();
		else
			mConnectedMac = "";
	}
	
	public synchronized int getOPState() {
		lock.lock();
		int iOPState = mState;
		lock.unlock();
		return iOPState;
	}

	/**
	 * Does nothing while a listen thread reference exists, so at most one listener is started
	 * through this path.
	 */
	public  void start_listen() {
		if (mListenConnectThread == null) {
			JK_Log.displayOPComData("start_listen","mListenConnectThread Null & Create",false);
			mListenConnectThread = new ListenConnectThread();
			mListenConnectThread.start();
		}
		else {
			JK_Log.displayOPComData("start_listen","Create FAIL mListenConnectThread != null",false);
		}
	}
	
	/**
	 * Called from the listen thread when it gives up; it drops the thread reference and sets
	 * STATE_STARTING if Bluetooth is still on, so a later startBT or start_listen can listen
	 * again, or STATE_NONE when it is off.
	 */
	private  void stop_listen(){
		JK_Log.displayOPComData("stop listen","Start",false);
	
		if (mListenConnectThread != null) {
			mListenConnectThread.cancel();
			mListenConnectThread = null;
		}
		
		// -50: Bluetooth is on
		if(CheckBTStatus() == -50) {
			setOPState(STATE_STARTING, null, "stop_listen");
		}
		else {
			setOPState(STATE_NONE, null, "stop_listen");
		}
		
		// After the 40th failed server socket creation the state is forced to STATE_NONE and
		// status -34 is reported instead of -38.
		if(BT_socket_fail == 40) {	
			setOPState(STATE_NONE, null, "BT_socket_fail");
			
			UpdateStatus2Scv((byte) -34);
			JK_Log.displayOPComError("stop listen","#######################################send to service itnl_BT_state_null#######################################", false);
			
			BT_socket_fail = 0;
		}
		else {
			UpdateStatus2Scv((byte) -38);
		}
	}
	
	/**
	 * Called when ConnectThread's connect() throws; if the state is not yet connected it falls
	 * back to STATE_LISTEN and reports -35, leaving the listen thread to continue accepting.
	 */
	private  void stop_connect() {
		JK_Log.displayOPComData("stop connect","Start",false);
		
		if(bOPSvrConnected == true) {
			JK_Log.displayOPComData("stop connect","OP Server connected",false);
			bOPSvrConnected = false;
		}
		else {
			// Cancel any thread attempting to make a connection
			if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
			if (getOPState() != STATE_CONNECTED) {
				setOPState(STATE_LISTEN, null, "stop_connect");
				UpdateStatus2Scv((byte) -35);
			}
		}
	}

	/**
	 * Same handling as stop_connect for a socket that could not even be created, but it reports
	 * status -34.
	 */
	private  void connect_socket_failed() {
		JK_Log.displayOPComData("connect_socket_failed","Start",false);
		
		if(bOPSvrConnected == true) {
			JK_Log.displayOPComData("connect_socket_failed","OP Server connected",false);
			bOPSvrConnected = false;
		}
		else {
			// Cancel any thread attempting to make a connection
			if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
			if (getOPState() != STATE_CONNECTED) {
				setOPState(STATE_LISTEN, null, "connect_socket_failed");
				UpdateStatus2Scv((byte) -34);
			}
		}
	}
	
	/**
	 * Silently drops the message unless connected. Frame layout before stuffing, for payload size
	 * P: bytes 0 to 8 header fields, 9 and 10 the payload length high byte first, 11 to P + 10
	 * payload, then the CRC high and low bytes, P + 13 bytes in all.
	 */
	public void BT_sendMSG(JK_DataQueue.JK_DataQueueElement Qmessage) {
		if (getOPState() != STATE_CONNECTED || Qmessage == null) {
			return;
		}
		JK_Log.displayOPComData("BT_sendMSG","Start construct outgoing MSG",false);
		byte[] tempbuffer = new byte[Qmessage.payload_size + 13];
		sendbuffer = new byte[buffer_maxlen];
		//Construct outgoing message
		tempbuffer[0] = pHeader;
		tempbuffer[1] = pAppID;
		tempbuffer[2] = pAppAddr;
		tempbuffer[3] = Qmessage.Daddr;
		tempbuffer[4] = Qmessage.Dcat;
		tempbuffer[5] = Qmessage.Dcmd;
		tempbuffer[6] = pSeqNum;
		tempbuffer[7] = plType_Gen;
		tempbuffer[8] = pSP;
		// The payload length is stored big-endian, for example P = 300 gives byte 9 = 0x01 and
		// byte 10 = 0x2C.
		tempbuffer[10] = (byte)(Qmessage.payload_size & 0xff);
		tempbuffer[9] = (byte)((Qmessage.payload_size >> 8) & 0xff);
		//Payload data
		for (int j=0;j<Qmessage.payload_size;j++) {
			tempbuffer[j+11] = Qmessage.payload[j];			
		}		
		//Compute CRC
		int crc = CRC16(tempbuffer,(Qmessage.payload_size + 11));
		// The CRC covers bytes 0 to P + 10 and is stored high byte first at P + 11, the order
		// DataProcessTask reads it back in.
		tempbuffer[Qmessage.payload_size + 11 + 1] = (byte)(crc & 0xff);
		tempbuffer[Qmessage.payload_size + 11] = (byte)((crc >> 8) & 0xff);
		
		// ByteStuffing writes from sendbuffer[3] and returns the number of escape bytes added.
		// Example: P = 2 with nothing to escape gives S = 0, sendbyte = 17 and the end code at
		// index 18, so write() sends indices 2 to 18, exactly 17 bytes.
		int stuffbyte = ByteStuffing(tempbuffer,sendbuffer,(Qmessage.payload_size + 13));
		int sendbyte = Qmessage.payload_size + 15 + stuffbyte;
		// First 2 bytes hold the number of bytes to send
		sendbuffer[1] = (byte)(sendbyte & 0xff);
		sendbuffer[0] = (byte)((sendbyte >> 8) & 0xff);
		//Packet header
		sendbuffer[2] = pStartCode;
		sendbuffer[Qmessage.payload_size + 16 + stuffbyte] = pEndCode;
		
		// These are bytes 2 to 5 of the stuffed frame after the start code; the ACK branch of
		// DataProcessTask compares them with bytes 2 to 5 of an incoming ACK.
		pCmdID[0] = sendbuffer[5];
		pCmdID[1] = sendbuffer[6];
		pCmdID[2] = sendbuffer[7];
		pCmdID[3] = sendbuffer[8];
		
		JK_Log.displayOPComData("BT_sendMSG","End construct outgoing MSG",false);
		
		try {					
			// Polls in 100 ms steps until the write permit is free; only an interrupt gives up,
			// and then the message is not sent.
			while (!sph_btsend.tryAcquire(1,100,TimeUnit.MILLISECONDS)) {}
		} catch (InterruptedException e) {			
			e.printStackTrace();
			JK_Log.displayOPComError("BT_sendMSG","Error: MSG LOST, Exception" + e,false);
			return;
		}

		JK_Log.sentData(tempbuffer, Qmessage.payload_size+13);
		
		// Must be set before bt_write, because bt_write arms the resend timer only while an
		// acknowledgement is pending.
		bWaitACK = true;	// Set acknowledge flag
		// Start write
		boolean bWriteSuccess = bt_write(sendbuffer);
		if (!bWriteSuccess) {
			connectionLost("BT_sendMSG");
			JK_Log.displayOPComError("BT_sendMSG","Write error!!!",false);
		} 

		sph_btsend.release();//release semaphore to allow sent next msg	
	}
	
	/**
	 * Returns true only when connected, the listen thread exists and its write succeeds; with an
	 * ACK pending it also restarts the 500 ms resend timer, which includes ACK replies sent by
	 * ConstructMsg during that wait.
	 */
	private synchronized boolean bt_write(byte [] out) {
		boolean bWriteSuccess = false;
		ListenConnectThread r;     
	    // Synchronize a copy of the ListenConnectThread
	    synchronized (this) {
	    	if (getOPState() != STATE_CONNECTED) return false;
	    	r = mListenConnectThread; 
	    }
	          
	    JK_Log.displayOPComData("bt_write","Start perform write",false);	    	
	    	
	    if (r != null) {
			if (r.write(out)) {
				if (bWaitACK == true) {
					//Start Timer for re-send when no acknowledge arrives
					if (timer != null) {synchronized(timer) {timer.cancel();}}
					// A cancelled Timer can't be reused, so each arming needs a new instance.
					timer = new Timer();
					if(timer == null) {
						JK_Log.displayOPComError("bt_write","############################ null pointer == timer!!! ###########################",false);
						bWriteSuccess = false;
					} else {					
						synchronized(timer) { timer.schedule(new CountdownTask(),500);}
						JK_Log.displayOPComData("bt_write","Timer starts",false);
						bWriteSuccess = true;
					}
				}
				else {
					bWriteSuccess = true;
				}
			}
	    }
	    else{
	    	JK_Log.displayOPComError("bt_write","mListenConnectThread is null",false);	    	
	    }
	    return bWriteSuccess;
	}
	
	/**
	 * Only acts on a connected link. It moves to STATE_STARTING, which lets ListenTask accept
	 * again on the same server socket, and releases any pending acknowledgement so a waiter on
	 * sph_b_ACK is not left blocked.
	 */
	private  synchronized void connectionLost(String sTrigger) {
		JK_Log.displayOPComData("connectionLost",sTrigger,false);	
		if (getOPState() != STATE_CONNECTED) {
			JK_Log.displayOPComData("connectionLost","getOPState()!=STATE_CONNECTED",false);
			return;
		}
		bOPSvrConnected = false;
		setOPState(STATE_STARTING, null, "connectionLost");
		UpdateStatus2Scv((byte) -60);
		
		if (bWaitACK == true) {					
			bWaitACK = false;
			sph_b_ACK.release();	//Send fake semaphore ACK
			JK_Log.displayOPComData("connectionLost","release acknowledge semaphore",false);
			if (resend_count != 5) {			
				if (timer != null) {synchronized(timer) {	timer.cancel();}}
			}			
		}
		// disconnect_socket closes the connected socket and its streams, which makes the blocked
		// read in DataProcessTask fail; it leaves the server socket open for the next accept.
		if (mListenConnectThread != null) 
			mListenConnectThread.disconnect_socket();
		JK_Log.displayOPComData("connectionLost","Connection lost, listen again",true);
	}

	/**
	 * Passes through STATE_NONE to STATE_FORCECLOSE; ListenConnectThread.run returns when it sees
	 * STATE_FORCECLOSE after ListenTask, and cancel() then closes every socket this thread holds.
	 */
	private  synchronized void ForceClose(String sTrigger) {
		JK_Log.displayOPComData("ForceClose",sTrigger,false);
		
		setOPState(STATE_NONE, null, "ForceClose");
		setOPState(STATE_FORCECLOSE, null, "ForceClose");
		
		if (bWaitACK == true) {					
			bWaitACK = false;
			sph_b_ACK.release();	//Send fake semaphore ACK
			JK_Log.displayOPComData("ForceClose","release acknowledge semaphore",false);
			if (timer != null) {synchronized(timer) {	timer.cancel();}}			
		}
		if (mListenConnectThread != null) {
			mListenConnectThread.disconnect_socket();
			mListenConnectThread.cancel();
		}
		
		JK_Log.displayOPComData("ForceClose","HALT",false);		
	}
	
	/**
	 * Queues header bytes 2, 4 and 5 with the payload and releases one sph_recvdataQ permit per
	 * element, so the permit count tracks the number of queued elements.
	 */
	private  void WriteInData2Queue(byte[] header, int plen, byte[] data) {
		datarecvQueue.addDataQueueList(header[2], header[4], header[5], plen, data);
		sph_recvdataQ.release();		
		JK_Log.displayOPComData("WriteInData2Queue","Send data back to service",false);
	}

	/**
	 * Waits for a connection by either route and returns its socket, or null when listening must
	 * stop. Each pass accepts with a 500 ms timeout and then checks whether ConnectThread finished
	 * a client connection, so a client link is promoted to STATE_CONNECTED within about one
	 * timeout.
	 */
	private  BluetoothSocket ListenTask(BluetoothServerSocket mmServerSocket) {
		BluetoothSocket socket = null;
		
		if (getOPState() != STATE_STARTING) {
			JK_Log.displayOPComData("ListenTask","mState != STATE_STARTING",false);
			return null;
		}
	    setOPState(STATE_LISTEN, null, "ListenTask");
	    UpdateStatus2Scv((byte) -59);
	    
		if (mmServerSocket == null) {
			JK_Log.displayOPComData("ListenTask","mmServerSocket == null 1",false);
			return null;
		}

		while (true) {			
			// A state above STATE_CONNECTING means a connection was made in an earlier pass, so
			// the socket found then is returned.
			if (getOPState() > STATE_CONNECTING) {
				break;
			}
			if (getOPState() == STATE_NONE) {
				JK_Log.displayOPComData("ListenTask","STATE_NONE",false);	
				return null;
			}
			
			if (mListenConnectThread == null) {
				JK_Log.displayOPComData("ListenTask","mListenConnectThread == null",false);	
				return null;
			}
			String sThreadName = mListenConnectThread.getName();
			// A thread named mStopThread is treated as a stop request; ForceClose sets
			// STATE_FORCECLOSE so run() returns instead of going on to DataProcessTask.
			if (sThreadName.equals("mStopThread") == true) { // avoid entering DataProcessTask stage				
				JK_Log.displayThreadName("ListenTask->" +"**stop listen", sThreadName);
				ForceClose("ListenTask->ForceClose");
				return null;
			}
			
			// Confirm again that mmServerSocket is not null
			if (mmServerSocket == null) {
				JK_Log.displayOPComData("ListenTask","mmServerSocket == null 2",false);
				return null;
			}
			
			// Accept with 500 msecs timeout so that we can check again if the thread should be stopped
			try {				
				socket = mmServerSocket.accept(500);
			} 
			catch (IOException e) {				
				// Timeouts, resets, retry errors and other accept failures are handled alike: the
				// loop simply tries again, and only a disabled adapter ends the task.
				if( e.getMessage().contains("timed out") ) {
					JK_Log.displayOPComError("ListenTask", "accept timeout-" +Thread.currentThread().getId(), false);
					if(mAdapter.isEnabled() == false) {
						JK_Log.displayOPComData("ListenTask", "Bluetooth turn off", false);
						return null;
					}
				}
				else if( e.getMessage().contains("Connection reset by peer") ) {
					JK_Log.displayOPComError("ListenTask", "Connection reset by peer-" +Thread.currentThread().getId(), true);
					if(mAdapter.isEnabled() == false) {
						JK_Log.displayOPComData("ListenTask", "Bluetooth turn off", false);
						return null;
					}
				}				
				else if( e.getMessage().contains("Try again") ) {
					JK_Log.displayOPComError("ListenTask", "Try again-" +Thread.currentThread().getId(), true);
					if(mAdapter.isEnabled() == false) {
						JK_Log.displayOPComData("ListenTask", "Bluetooth turn off", false);
						return null;
					}
				}
				else {	
					JK_Log.displayOPComError("ListenTask", "accept failed-" +Thread.currentThread().getId()+e, false);
					if(mAdapter.isEnabled() == false) {
						JK_Log.displayOPComData("ListenTask", "Bluetooth turn off", false);
						return null;
					}
				}
			}
			
			if (socket != null) {
				JK_Log.displayOPComData("ListenConnectThread","OP Socket Connected mState=" + mState,false);		
				synchronized (this) {
					// An inbound connection wins even while a client connect is in progress: the
					// connect thread is cancelled and any client socket already connected is
					// closed.
					if (getOPState() <=STATE_CONNECTING ) {						
						//OpenLink is Server device
						JK_Log.displayOPComData("ListenConnectThread","OpenLink Connected 1",true);
						bOPSvrConnected = true;
						
						if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
						
						if (bOPConnected == true) {
							//Server socket is connected, close the client socket path
							bOPConnected = false;
							JK_Log.displayOPComData("ListenConnectThread","Server socket connected, drop client socket",false);
							if(connectSocket != null) {
								try {
									connectSocket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}						
						setOPState(STATE_CONNECTED, socket.getRemoteDevice(), "connected");
						UpdateStatus2Scv((byte) -58);
					} else {
						JK_Log.displayOPComData("ListenConnectThread","mState != STATE_LISTEN",false);
					}
				}
			}
			// Client socket connected by ConnectThread
			if (getOPState() == STATE_CONNECTING && bOPConnected == true) {
				// The client route: ConnectThread connected while the state is still
				// STATE_CONNECTING, so its socket becomes the one returned.
				bOPConnected = false;
				JK_Log.displayOPComData("ListenConnectThread","OpenLink Connected 2",true);
				setOPState(STATE_CONNECTED, connectSocket.getRemoteDevice(), "ListenConnectThread");
				UpdateStatus2Scv((byte) -58);
				socket = connectSocket;
			}
		}
		
		return socket;
	}

	/**
	 * Reads the connected stream until it fails, the state leaves STATE_CONNECTED or a stop is
	 * requested, and always returns false. Bytes gather in recvbuffer until a start code to end
	 * code span is complete; each complete frame is then unstuffed, CRC-checked, acknowledged and
	 * dispatched, and the leftover bytes are moved to the front.
	 */
	private  boolean DataProcessTask(InputStream mmInStream) {
		byte[] tempbuffer = new byte[buffer_maxlen];	// temporary buffer for read from stream
		int lastpos = 0;
		int pos = 0;
		int startpos = 0; 
		boolean startcodefound = false;		
		byte[] InStreamCRC = new byte[2];
		
		// Bytes 2 to 6 of the last accepted command frame, kept to spot a frame the peer resent
		// after an ACK was lost.
		byte[] prevCMDSeq = new byte[5];
		byte[] currCMDSeq = new byte[5];
		
		byte [] recvbuffer = new byte[buffer_maxlen];
		byte [] buffer = new byte[buffer_maxlen];
		String sThreadName;
			
		// Keep listening to the InputStream while connected
		while (true) {
			//Exit DataProcessTask by stop thread
			sThreadName = mListenConnectThread.getName();			
			if (sThreadName.equals("mStopThread") == true) {
				break;
			}
			
			int bytes;
			try {
				JK_Log.displayOPComData("DataProcessTask","Read from InputStream",false);	
				if (getOPState() != STATE_CONNECTED) {
					JK_Log.displayOPComData("DataProcessTask","mState != STATE_CONNECTED",false);
					return false;
				}
				// Read from the InputStream	
				bytes = mmInStream.read(tempbuffer);
				// A negative count means the peer closed the stream, handled the same way as a
				// read error.
				if (bytes < 0) throw new IOException("end of stream");
			} catch (IOException e) {
				if (getOPState() == STATE_NONE) {
					JK_Log.displayOPComError("DataProcessTask","diconnected 1: mState=STATE_NONE",false);
					return false;
				}
				connectionLost("DataProcessTask");
				JK_Log.displayOPComError("DataProcessTask","diconnected 2: Connection lost",false);
				return false;
			}
			
			// If the new bytes would fill the 1024-byte buffer, everything gathered so far and
			// this read are discarded and framing starts over.
			if ((lastpos + bytes) < buffer_maxlen) {							
				System.arraycopy(tempbuffer, 0, recvbuffer, lastpos, bytes);
				JK_Log.displayOPComData("DataProcessTask","Receive bytes-> " +bytes,false);
				lastpos += bytes;
			}
			else { 	//Received data exceed recv. buffer length!
				JK_Log.displayOPComError("DataProcessTask","Exceed buffer length!",false);
				Arrays.fill(recvbuffer, (byte)0);
				Arrays.fill(tempbuffer, (byte)0);	
				startcodefound = false;
				pos = 0;
				startpos = 0;
				lastpos = 0;
			}
			
			//Handle incoming data buffer. The read data may be part of a packet or a whole one
			while (pos<lastpos) {
				// Check start code first
				if (recvbuffer[pos] == pStartCode) {						
					// Only the latest start code counts, so bytes before a later start code are
					// skipped as noise.
					startcodefound = true;
					startpos = pos;
					pos++;
					continue;
				} 
				if (recvbuffer[pos] == pEndCode) {
					// 13 is the minimum body: an 11-byte header plus two CRC bytes; a shorter span
					// or an end code with no start code is skipped.
					if (startcodefound == true && (pos-startpos-1) >= 13) {	// end code found, now doing crc check
						System.arraycopy(recvbuffer,startpos+1,buffer,0,(pos-startpos-1));
						//Unstuff byte
						Arrays.fill(tempbuffer, (byte)0);
						int stuffbyte = ByteUnstuffing(buffer,tempbuffer,(pos-startpos-1));
						// stuffbyte is how many bytes unstuffing removed, so unstuffend - startpos
						// - 3 is the header plus payload length. Example: startpos 0, end code at
						// 16, no escapes gives 15 body bytes, 13 of content and the CRC at offsets
						// 13 and 14.
						int unstuffend = pos - stuffbyte;
						Arrays.fill(buffer, (byte)0);
						System.arraycopy(tempbuffer,0,buffer,0,(unstuffend-startpos-3));
					 
						//CRC check
						System.arraycopy(tempbuffer,(unstuffend-startpos-3),InStreamCRC,0,2);
						// The CRC is recomputed over the unstuffed header and payload and compared
						// with the two bytes that follow them.
						int crc16 = CRC16(buffer,(unstuffend-startpos-3));
						
						// Masking with 0xffff removes the sign extension of the high byte, so a
						// high byte of 0xC1 gives 0xC1xx and not a negative number.
						int iRxCRC = ((InStreamCRC[0]<<8) + (InStreamCRC[1]&0xff)) & 0xffff;
						boolean bValicCRC = (iRxCRC == crc16) ? true : false;
						
						if (bValicCRC == true) {
							// A valid frame with any other first byte is dropped without a reply.
							if (buffer[0] == pHeader) {
								switch ((int)(buffer[7])) {
								case plType_Gen:
								case plType_ReqCmd:
								case plType_RpyCmd:
								case plType_Notify:
								case plType_Key:
									JK_Log.receivedData(buffer, (unstuffend-startpos-3));
									//Parsing content
									JK_Log.displayOPComData("DataProcessTask","Receive req CMDID-> " +buffer[2] +" " +buffer[3] +" " +buffer[4] +" " +buffer[5],false);
									JK_Log.displayOPComData("DataProcessTask","Receive seq no-> " +buffer[6],false);

									//Check if received same cmd before
									System.arraycopy(buffer, 2, currCMDSeq, 0, 5);
									
									// A repeat of the same address, category, command and sequence
									// bytes is answered with status 0x02 and not queued again.
									if (Arrays.equals(prevCMDSeq, currCMDSeq)) {
										//Ignore current command when it's same as the previous one 				
										JK_Log.displayOPComError("DataProcessTask","Duplicate command", false);
										byte[] hbuf = new byte[11];
										byte[] payload = new byte[1];
										// Reply Received Request
										System.arraycopy(buffer, 0, hbuf, 0, 11);
										payload[0] = (byte)0x02;
										ConstructMsg(plType_Ack,1,hbuf,payload);
										break;
									}
									else {
										System.arraycopy(currCMDSeq, 0, prevCMDSeq, 0, 5);
									}

									// The length comes from bytes 9 and 10; a frame whose stated
									// payload would run past its received content is dropped
									// without an ACK.
									short payLen = (short)((buffer[9]<< 8) + (buffer[10]&0xff)); // Compute data payload length
									
									// Payload must fit inside the received frame after the 11 byte header
									if ((payLen & 0xffff) > (unstuffend-startpos-3) - 11) {
										JK_Log.displayOPComError("DataProcessTask","Invalid payload length-> " +(payLen & 0xffff),false);
										break;
									}
									
									byte []hbuf = new byte[11];
									byte[] payload = null;
									
									if(payLen == 0) {
										payload = new byte[1];
									}
									else {
										payload = new byte[(payLen & 0xffff)];
									}
									
									// Reply Received Request
									System.arraycopy(buffer, 0, hbuf, 0, 11);							
									JK_Log.displayOPComData("DataProcessTask", "Construct ACK req reply", false);
									// The ACK is sent before the payload is copied in, so the same
									// array first carries the status byte 0 and is then
									// overwritten with the real data.
									payload[0] = 0;	//0 means ACK
									ConstructMsg(plType_Ack,1,hbuf,payload);

									// Only frames whose byte 3 equals this side's address are
									// queued; all others are still acknowledged.
									if ((int)hbuf[3] == (int)pAppAddr) {
										if (payLen == 0) {
											WriteInData2Queue(hbuf,0,payload);
										} else {
											System.arraycopy(buffer, 11, payload, 0, (payLen & 0xffff));
											WriteInData2Queue(hbuf,(payLen & 0xffff),payload);
										}
									} else {
										JK_Log.displayOPComError("DataProcessTask","Ignored command-> " +hbuf[2] +" " +hbuf[3] +" " +hbuf[4] +" " +hbuf[5],false);
									}
									break;
								case plType_Ack:
									JK_Log.receivedACK(buffer);
									JK_Log.displayOPComData("DataProcessTask","Receive ACK to CMDID-> " +buffer[2] +" " +buffer[3] +" " +buffer[4] +" " +buffer[5],false);
									//Received ACK for acknowledge or stop send flag
									if (bWaitACK == true) {
										// Only a positive ACK whose command bytes and sequence
										// number match the pending frame ends the wait.
										if ((pCmdID[0] == buffer[2]) && (pCmdID[1] == buffer[3]) && (pCmdID[2] == buffer[4]) && (pCmdID[3] == buffer[5])) {
											if (pSeqNum == buffer[6]) {
												if (buffer[11] == 0) {
													if (timer != null) {synchronized(timer) {timer.cancel();}}
													JK_Log.displayOPComData("DataProcessTask","Timer cancel",false);
													resend_count = 0;
													pSeqNum++;
													// The sequence byte skips -1 (0xFF), so it runs ...,
													// 126, 127, -128, ..., -2, 0, 1, ...
													if (pSeqNum == -1) pSeqNum = 0;
													bWaitACK = false;
													sph_b_ACK.release();
													JK_Log.displayOPComData("DataProcessTask","ACK receive",false);
												}
												else {
													// A negative ACK leaves bWaitACK set and the timer
													// running, so the frame is resent at the next
													// timeout.
													JK_Log.displayOPComError("DataProcessTask", "NACK receive-> "+buffer[11], false);
												}
											} else {
												JK_Log.displayOPComError("DataProcessTask","Seq no mis-match-> " +pSeqNum +" " +buffer[6],false);
											}	
										}
										else {
											JK_Log.displayOPComError("DataProcessTask","Command ID mis-match " +buffer[2] +" " +buffer[3] +" " +buffer[4] +" " +buffer[5],false);
										} 
									} else {
										JK_Log.displayOPComError("DataProcessTask","Receive unexpected ACK",false);
									}	
									break;
								// Debug frames are answered with a positive ACK but never queued.
								case plType_Debug: JK_Log.displayOPComData("DataProcessTask","Receive PING",false);
									// Reply Received Request
									byte[] ghbuf = new byte[11];
									byte[] gpayload = new byte[1];
									System.arraycopy(buffer, 0, ghbuf, 0, 11);
									JK_Log.displayOPComData("DataProcessTask","Construct ACK PING reply",false);
									gpayload[0] = 0;	//0 means ACK
									ConstructMsg(plType_Ack,1,ghbuf,gpayload);
									break;
								default: break;
								} //end of switch
							}
						} else {
							JK_Log.displayOPComError("DataProcessTask","CRC error",false);

							byte[] hbuf = new byte[11];
							byte[] payload = new byte[1];
							// Reply Received Request
							System.arraycopy(buffer, 0, hbuf, 0, 11);
							
							// The NACK echoes bytes 2 to 6 of the unstuffed frame even though the
							// CRC failed.
							payload[0] = (byte)0x05; // NACK for CRC error
							ConstructMsg(plType_Ack,1,hbuf,payload);
						}
							
						// Steps past the end code; remaining bytes belong to the next frame and
						// are shifted to index 0 so the buffer offsets start again from zero.
						pos = pos + 1;
						
						//More data in buffer?
						if(pos < lastpos)
						{
							JK_Log.displayOPComData("DataProcessTask", "More data available in buffer", false);																
							startcodefound = false;
							startpos = 0;								
							
							Arrays.fill(tempbuffer, (byte)0);
							System.arraycopy(recvbuffer, pos, tempbuffer, 0, (lastpos-pos));
							
							Arrays.fill(recvbuffer, (byte)0);
							System.arraycopy(tempbuffer,0,recvbuffer,0,(lastpos-pos));
							
							lastpos = lastpos-pos;
							pos=0;
						}
						else {								
							startcodefound = false;
							lastpos = 0;	//Reset received pointer								
							pos = 0;
							startpos = 0; 
						}
						
						Arrays.fill(buffer, (byte)0);
						continue;
					}
					JK_Log.displayOPComError("DataProcessTask","Invalid end code found!!-> " +pos,false);
					pos++;
					continue;
				}
				pos++;
			} //end of packet loop
		} // end of while
		
		// Reached only through the mStopThread check; ForceClose sets the state that makes run()
		// return.
		ForceClose("DataProcessTask->"+"mStopThread");
		JK_Log.displayThreadName("DataProcessTask->"+"Existing**stop listen", sThreadName);
		return false;
	}


    //OpenLink is client device: Initiate BT client connect via initiate connect task	
	public synchronized void connect(BluetoothDevice device) {
		JK_Log.displayOPComData("Connect","",false);
		// A pending client attempt is replaced by the new one; an existing connection is kept and
		// the call does nothing.
		if (getOPState() == STATE_CONNECTING) {	//ConnectThread running, but OpenLink still not connected
			if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
		} 
		else if (getOPState() == STATE_CONNECTED) { //OpenLink already connected via mListenConnectThread
			return;
		}

		//Start connect task
		setOPState(STATE_CONNECTING, device, "connect");
		// The state is set to STATE_CONNECTING first, because ConnectThread and ListenTask both
		// promote a client connection only from that state.
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}
	
	/**
	 * Goes through connectionLost, so the listen thread drops the socket and waits for the next
	 * connection rather than stopping.
	 */
	public void disconnect(){
		if (getOPState() == STATE_CONNECTED) {
			JK_Log.displayOPComData("disconnect","User disconnect OpenLink!",false);
			connectionLost("disconnect");
		}
	}	
	
	/**
	 * Table-driven, starting from 0 and shifting right by 8 per byte; the loop stops after len
	 * bytes, so with len 13 only data[0] to data[12] are folded in.
	 */
	public static int CRC16(byte[] data,int len) {	//computed over the first len bytes
		int crc = 0;    
		for (byte c : data) {
			crc = (crc >>> 8) ^ CRC16_Table[(crc ^ c) & 0xff];
			if (--len == 0) break;
		}
		return crc;
	}
	
	/**
	 * Builds and sends a reply frame with the given type, reusing bytes 2 to 6 of the received
	 * header so the reply carries the same addresses, command and sequence number that the ACK
	 * check on the other side compares.
	 */
	private  void ConstructMsg(byte pkType, int pLen, byte[] header, byte[] payload) {
		byte[] sendbuf = new byte[buffer_maxlen]; // constructing buffer for outgoing message
		byte[] temp = new byte[(pLen + 13)];
		
		//Construct outgoing message
		temp[0] = pHeader;
		temp[1] = pAppID;
		System.arraycopy(header, 2, temp, 2, 5);
		temp[7] = pkType;
		temp[8] = pSP;
		temp[10] = (byte)(pLen & 0xff);
		temp[9] = (byte)((pLen >> 8) & 0xff);
		//Payload data			
		System.arraycopy(payload, 0, temp, 11, pLen);
		//Compute CRC
		int crc = CRC16(temp,(pLen + 11));

		temp[pLen + 11 + 1] = (byte)(crc & 0xff);
		temp[pLen + 11] = (byte)((crc >> 8) & 0xff);

		int stbyte = ByteStuffing(temp,sendbuf,(pLen + 13));
		JK_Log.displayOPComData("ConstructMsg","Stuff byte-> " +stbyte,false);
		int sendbyte = pLen + stbyte + 15;
		sendbuf[1] = (byte)(sendbyte & 0xff);
		sendbuf[0] = (byte)((sendbyte >> 8) & 0xff);
		//Packet header	
		sendbuf[2] = pStartCode;
		// Same layout as BT_sendMSG: the length in bytes 0 and 1, the start code at 2, the stuffed
		// body from 3 and the end code after it.
		sendbuf[pLen + stbyte + 16] = pEndCode;

		if (pkType == plType_Gen) {
			JK_Log.sentData(temp, pLen + 11);
		}else{
			JK_Log.sentACK(temp);
		}
		
		try {
			while (!sph_btsend.tryAcquire(1,100,TimeUnit.MILLISECONDS)) {}
		} catch (InterruptedException e) {
			e.printStackTrace();
			JK_Log.displayOPComError("ConstructMsg","Error: MSG LOST, Exception" + e,false);
			return;
		}
		
		// A failed reply write is treated as a lost connection; the write permit is released on
		// both branches.
		boolean bWriteSuccess = bt_write(sendbuf);
		if (!bWriteSuccess) {
			connectionLost("ConstructMsg");
			sph_btsend.release();
			JK_Log.displayOPComData("ConstructMSG","Write error",false);
		} else {
			sph_btsend.release();
			JK_Log.displayOPComData("ConstructMSG","Reply ACK to CMDID-> " +Byte.toString(sendbuf[5])  +" " +Byte.toString(sendbuf[6])+" " +Byte.toString(sendbuf[7]) +" " +Byte.toString(sendbuf[8]),false);
			JK_Log.displayOPComData("ConstructMSG","Reply ACK seq no-> " +sendbuf[9],false);
		}
	}
	
	// Escapes start, end and escape codes; output starts at index 3, returns the number of added bytes
	private static int ByteStuffing(byte []inbuf,byte []outbuf,int size_inbuf) {
		// Example: input 0x41, '~', 0x42 gives output from index 3 of 0x41, 0x7D, 0x5E, 0x42, so j
		// ends at 7 and the result is 7 - 3 - 3 = 1 added byte.
		int j = 3;
		for (int i=0;i<size_inbuf;i++) {
			switch (inbuf[i]) {
			case 0x7d: outbuf[j] = 0x7d; j++; outbuf[j] = 0x5d; break;
			case '~': outbuf[j] = 0x7d; j++; outbuf[j] = 0x5e; break;
			case '|': outbuf[j] = 0x7d; j++; outbuf[j] = 0x5c; break;
			default: outbuf[j] = inbuf[i]; break;
			}
			j = j + 1;
		}
		
		return j - 3 - size_inbuf;
	}
	
	// Reverses ByteStuffing, returns the number of removed bytes
	private static int ByteUnstuffing(byte []inbuf,byte []outbuf,int size_inbuf) {
		// Example: input 0x41, 0x7D, 0x5E, 0x42 with size 4 gives 0x41, '~', 0x42, so i = 4 and j
		// = 3 and the result is 1 removed byte.
		int j = 0;
		int i;
		for (i=0;i<size_inbuf;i++) {
			if (inbuf[i] == 0x7d) {
				i++;
				switch (inbuf[i]) {
				case 0x5d: outbuf[j] = 0x7d; j++; break;
				case 0x5e: outbuf[j] = '~'; j++; break;
				case 0x5c: outbuf[j] = '|'; j++; break;
				}
			} else {
				outbuf[j] = inbuf[i];
				j = j + 1;
			}
		}
		
		return i - j;
	}
	
	/**
	 * Status reports share the receive queue with incoming data; header bytes 2, 4 and 5 set to
	 * 0xA1 fill the address, category and command fields that WriteInData2Queue reads, with the
	 * status code as a one-byte payload.
	 */
	public void UpdateStatus2Scv(byte status) {
		JK_Log.displayOPComData("UpdateStatus2Scv","Update status to service",false);
		byte[] msg = new byte[6];
		byte[] sta = new byte[1];
		
		msg[0] = 0x00;
		msg[1] = 0x00;
		msg[2] = (byte)0xA1;
		msg[3] = (byte)0xA1;
		msg[4] = (byte)0xA1;
		msg[5] = (byte)0xA1;
		
		sta[0] = status;
		
		WriteInData2Queue(msg, 1, sta);	
	}	
	
	/**
	 * Also refreshes mAdapter. No adapter gives -63, off -47, turning off -48, turning on -49, on
	 * -50, and any other state 0; stop_listen and the listen loop treat -50 as Bluetooth being on.
	 */
	public byte CheckBTStatus() {
		int bt_state = 0;

		mAdapter = BluetoothAdapter.getDefaultAdapter();		

		if (mAdapter != null) {
			bt_state = mAdapter.getState();
		}
		
		if (mAdapter == null) {
			JK_Log.displayOPComData("CheckBTStatus", "BT not supported", false);
			return (byte) -63;
		} else if (bt_state == BluetoothAdapter.STATE_OFF) {
			JK_Log.displayOPComData("CheckBTStatus", "state off", false);
			return (byte) -47;
		} else if (bt_state == BluetoothAdapter.STATE_ON) {
			JK_Log.displayOPComData("CheckBTStatus", "state on", false);
			return (byte) -50;
		} else if (bt_state == BluetoothAdapter.STATE_TURNING_OFF) {
			JK_Log.displayOPComData("CheckBTStatus", "state turning off", false);
			return (byte) -48;
		} else if (bt_state == BluetoothAdapter.STATE_TURNING_ON) {
			JK_Log.displayOPComData("CheckBTStatus", "state turning on", false);
			return (byte) -49;
		} else {
			return (byte) 0;
		}
	}
	
	/**
	 * Opens the outgoing connection on TCC_UUID; on success it only sets bOPConnected and leaves
	 * promotion to STATE_CONNECTED and all reading to ListenTask and DataProcessTask on the listen
	 * thread.
	 */
	private class ConnectThread extends Thread {          
	    public ConnectThread(BluetoothDevice device) {             
	    	connectDevice = device;
			UUID tempuuid = TCC_UUID;
			BluetoothSocket tmpSocket = null;
			
			try {
				tmpSocket = connectDevice.createRfcommSocketToServiceRecord(tempuuid);
			} catch (IOException e1) {
            	JK_Log.displayOPComError("ConnectThread Contructor","BT_socket_fail",false);
            	// On failure connectSocket keeps whatever it held and run() skips the connect
            	// because the counter is nonzero.
            	BT_connect_socket_fail++;
            	connect_socket_failed();
            	return;
            }
			connectSocket = tmpSocket;
			JK_Log.displayOPComData("ConnectThread Contructor","Create Server Socket address--------->>>>>",false);
	    }
		
	    @Override
	    public void run() {	    
	        // connect() blocks until it succeeds or fails; cancel() closing connectSocket from
	        // another thread makes it throw and go to stop_connect.
	        if (BT_connect_socket_fail == 0) {
	        	JK_Log.displayOPComData("ConnectThread run","BEGIN ConnectThread" + this,false); 
	        	setName("ConnectThread");

	        	// Cancel discovery since it will slow down the connection
	        	mAdapter.cancelDiscovery();
	        	// OpenLink is Client device
	        	if(connectSocket != null) {
		        	try {
		        		// This is a blocking call and will only return on a successful connection or an exception
		        		connectSocket.connect();
		        	}
		        	catch (IOException e) { 
	            		e.printStackTrace();
						stop_connect();
		        		return;
		        	}
	        	}
	        	
	        	// Reset the ConnectThread because we're done
	        	if (getOPState() ==  STATE_CONNECTING) {
	        		// If the state moved on meanwhile, such as an inbound connection winning, the
	        		// client connection is not reported.
	        		mConnectThread = null;
	        		bOPConnected = true;	//OpenLink is the client
	        	}
        	}
	    }

	    /**
	     * Thread.sleep is static, so the 500 ms pause runs on the calling thread, giving the
	     * blocked connect time to fail before the caller goes on.
	     */
	    public void cancel() {
    		if(connectSocket != null) {
				try {		//mConnectThread may hold on connect()		
					connectSocket.close();
					connectSocket = null;
				} catch (IOException e) {
					JK_Log.displayOPComError("ConnectThread cancel", "close of connectSocket failed" + e, false);
				}
				
		        try {
		        	sleep(500);
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		        }					
			}
    		
    		// Cleared here so the next ConnectThread is not blocked by an earlier socket creation
    		// failure.
    		BT_connect_socket_fail = 0;
	    }
	}
	
	/**
	 * Loops accept, serve and re-accept for the life of a Bluetooth session; it returns on
	 * STATE_NONE, STATE_FORCECLOSE, a failed socket creation, an accept that yields no connection,
	 * or Bluetooth turning off after a session.
	 */
	public class ListenConnectThread extends Thread {
		
		private BluetoothServerSocket mmServerSocket;	//OpenLink is client device (server socket on this side)
		private BluetoothSocket mmSocket;
	    private InputStream mmInStream;
	    private OutputStream mmOutStream;
	     
	    public ListenConnectThread() {   
	    	if (mAdapter == null) {
	    		JK_Log.displayOPComError("ListenConnectThread Contructor","adapter null",false);
	    	}
	    }
	    
		@Override
		public void run() {
			JK_Log.displayOPComData("ListenConnectThread Contructor","BEGIN ListenConnectThread" + this,false);
			setName("ListenConnectThread");
			// The server socket is created lazily at the top of the loop and kept across sessions,
			// so after connectionLost the next ListenTask accepts on the same socket.
			mmServerSocket = null;
			
			// Forever listen, re-accept and re-connect
				while (true) {
					if(mmServerSocket == null ) {
						BluetoothServerSocket mm_TmpServerSocket = null;
						try { 
							mm_TmpServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, JK_UUID);
							JK_Log.displayOPComData("ListenConnectThread Contructor","Create Server Socket address--------->>>>>",false);
						} catch (IOException e) {
							// A failed listen socket ends this thread through stop_listen after a
							// 500 ms pause, leaving the next start to startBT or start_listen.
							BT_socket_fail++;
							JK_Log.displayOPComError("ListenConnectThread Contructor","BT_socket_fail-> " +BT_socket_fail +" " +e.getMessage(),false);
							try {
					        	sleep(500);
					        } catch (InterruptedException excp) {
					        	excp.printStackTrace();
					        }
							stop_listen();
							return;
						} 
						    			
		    			mmServerSocket = mm_TmpServerSocket;
		    			if(mmServerSocket == null) {
		    				continue;	//Back to while loop		    				
		    			}	
			    		JK_Log.displayOPComData("ListenConnectThread Contructor","mmServerSocket != null",false);		    			
					}
					
					// Blocks here for the whole listening phase; the state checks that follow
					// decide whether a connection was made.
					mmSocket = ListenTask(mmServerSocket);
					
					//Error Handle
					if (getOPState() == STATE_NONE) {
						JK_Log.displayOPComError("ListenTask END","STATE_NONE",false);
						return;
					}
					if (getOPState() == STATE_FORCECLOSE) {
						JK_Log.displayOPComError("ListenTask END","STATE_FORCECLOSE",false);
						return;
					}
	
					// Close server socket when client socket accept error
					if (mmSocket == null) {						
			            // ListenTask returned no socket, so listening stops: the server socket is
			            // closed and stop_listen resets the state.
			            JK_Log.displayOPComData("ListenTask","mmSocket == null",false);
	
						if (mmServerSocket == null) {
		    				JK_Log.displayOPComData("ListenTask","mmServerSocket == null",false);
						} else {
		    				try {
		    					mmServerSocket.close();
		    				} catch (IOException e) {
		    					JK_Log.displayOPComError("ListenTask","mmServerSocket close() of server failed" + e,false);
		    				}
						}
						stop_listen();
		            	return;
		            }
	               
		            ////////////////////// socket connect fail////////////////////////		            
					if (getOPState() != STATE_CONNECTED) {
						// A socket came back but the state is not connected, which is handled like
						// an accept failure.
						JK_Log.displayOPComData("ListenTask","Accept FAIL",false);
						if (mmServerSocket == null) {
		    				JK_Log.displayOPComData("ListenTask","mmServerSocket == null",false);
						} else {
		    				try {
		    					mmServerSocket.close();
		    				} catch (IOException e) {
		    					JK_Log.displayOPComError("ListenTask","mmServerSocket close() of server failed" + e,false);
		    				}
						}
						stop_listen(); 
						return;
					}
					JK_Log.displayOPComData("ListenTask","END Listen" + this.getId(),false);
					JK_Log.displayOPComData("ListenConnectThread","BEGIN Connect process",false);
					
					////////////////////////socket connect success////////////////////////	
					// Reset Process Control Flags
					sph_b_ACK.drainPermits();
					sph_btsend.drainPermits();
					bWaitACK = false;
					sph_b_ACK.release(1);
					sph_btsend.release(1);	
					
					// Get the BluetoothSocket input and output streams
					InputStream tmpIn = null;
					OutputStream tmpOut = null;
					try {
						tmpIn = mmSocket.getInputStream();
						tmpOut = mmSocket.getOutputStream();
					} catch (IOException e) {
						JK_Log.displayOPComError("ListenConnectThread", "temp sockets not created" + e, false);
					} catch (NullPointerException npe) {
						JK_Log.displayOPComError("ListenConnectThread", "NullPointerException" + npe, false);	
						return;
					}
		    
					mmInStream = tmpIn;
					mmOutStream = tmpOut;
					
					// After the session ends, the loop listens again only if Bluetooth is still
					// on; otherwise it leaves the loop.
					if (DataProcessTask(mmInStream) == false) {
						if(CheckBTStatus() != -50) { // If BT is off, jump out of this while loop											
							break;
						}
						else {
							continue;
						}
					}					
				}
			
				// Reached when Bluetooth is off; this thread closes its own sockets through
				// cancel().
				setOPState(STATE_NONE, null, "bluetooth off");
				if(mListenConnectThread != null) {
					mListenConnectThread.cancel();
				}
		}

		/**
		 * Sends bytes 2 to 2 + length - 1, where the length is the unsigned 16-bit value in bytes
		 * 0 and 1; holding the stream's monitor keeps disconnect_socket from closing it mid-write.
		 */
		public  boolean write(byte[] buffer) {
			boolean bWriteSuccess = true;
			try {
				if(mmOutStream != null) {
					// Avoid multiple threads write conflict
					synchronized (mmOutStream) {
						// The first 2 bytes are the length field (unsigned short)
						mmOutStream.write(buffer, 2, ((buffer[0]<<8) + (buffer[1]&0xff)) & 0xffff );
						mmOutStream.flush();			
					}
				}
				else {
					JK_Log.displayOPComError("write","Exception during write !!!!mmOutStream = null!!!",false);
					bWriteSuccess = false;
				}
			} catch (IOException e) {     	
				JK_Log.displayOPComError("write","Exception during write" + e,false );
				bWriteSuccess = false;
			}
			return bWriteSuccess;
		}
	    
	    /**
	     * Closing the server, connected and client sockets unblocks any accept, read or connect in
	     * progress; the 500 ms sleep runs on the calling thread.
	     */
	    public  void cancel() {
			JK_Log.displayOPComData("ListenConnectThread cancel","START " + this,false);
			
		    if(mmServerSocket != null) {
				try {		//mListenConnectThread may hold on accept()		
					mmServerSocket.close();
					mmServerSocket = null;
				} catch (IOException e) {
					JK_Log.displayOPComError("ListenConnectThread cancel","mmServerSocket close of server failed" + e ,false);
				}
		    }
		    else {
		    	JK_Log.displayOPComData("ListenConnectThread cancel","mmServerSocket == null",false);
		    }
		    
	        if (mmSocket != null) {
	            try {	
	            	mmSocket.close();
					mmSocket = null;
				} catch (IOException e2) {
					JK_Log.displayOPComError("ListenConnectThread cancel","close of mmSocket failed" + e2 ,false);
	            }
	        }

    		if(connectSocket != null) {
				try {		//mConnectThread may hold on connect()		
					connectSocket.close();
					connectSocket = null;
				} catch (IOException e) {
					JK_Log.displayOPComError("ListenConnectThread cancel","close of connectSocket failed" + e ,false);
				}
			}
	        
	        try {
	        	sleep(500);
	        } catch (InterruptedException e) {
	        	e.printStackTrace();
	        }				        
			
			JK_Log.displayOPComData("ListenConnectThread cancel","END " + this,false);  
	    }
	    
	    /**
	     * Closes only the connected socket, its streams and the client socket, so the server
	     * socket stays open for the next accept.
	     */
	    public  void disconnect_socket() {
	    	JK_Log.displayOPComData("disconnect_socket","START",false);
	    	
	    	if (mmInStream != null) {
		    	try {
		    		mmInStream.close();
		    		mmInStream = null;
		    	} catch (IOException e) {
		    		JK_Log.displayOPComError("disconnect_socket","close of mmInStream failed" + e,false);
		    	}
	    	}
	    	else {
		    	JK_Log.displayOPComData("disconnect_socket","mmInStream == null",false);	    	
	    	}

	    	// Mutual exclusion with writes from other threads
	    	if (mmOutStream != null) {
	    		// Closing under the stream's monitor waits for a write in progress to finish.
	    		synchronized (mmOutStream) {
			    	try {
			    		mmOutStream.close();
			    		mmOutStream = null;
			    	} catch (IOException e) {
			    		JK_Log.displayOPComError("disconnect_socket","close of mmOutStream failed" + e,false);
			    	}
	    		}
		    }
	    	else {
		    	JK_Log.displayOPComData("disconnect_socket","mmOutStream == null",false);	    	
	    	}

		    if(mmSocket != null) {
	            try {
	            	mmSocket.close();
					mmSocket = null;
	            } catch (IOException e2) {
		    		JK_Log.displayOPComError("disconnect_socket","close of mmSocket failed" + e2,false);
	            }
			}
		    
    		if(connectSocket != null) {
	    		try {		//mConnectThread may hold on connect()		
					connectSocket.close();
					connectSocket = null;
				} catch (IOException e) {
					JK_Log.displayOPComError("disconnect_socket","close of connectSocket failed" + e,false);
				}
			}
			
			JK_Log.displayOPComData("disconnect_socket","END",false);
	    }
	}

	/**
	 * Fires 500 ms after a write made while an ACK is pending; it does nothing if the ACK already
	 * arrived or the link dropped.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			if (getOPState() != STATE_CONNECTED || bWaitACK == false) return ;
			resend_count++;
			JK_Log.displayOPComData("CountdownTask","Times up!!-> " +resend_count,false);
			
			// The count resets only on a positive ACK, so the tenth timeout without one, after
			// nine resends, drops the link through connectionLost.
			if (resend_count == 10)
			{
				JK_Log.displayOPComData("CountdownTask","ACK not receive, disconnect!",false);	
				connectionLost("CountdownTask - times up");
				// Reset control flags
				resend_count = 0;							
			} 
			else {
				try {					
			    	// Waits in 500 ms steps for the write permit so the resend doesn't interleave
			    	// with another frame.
			    	while (!sph_btsend.tryAcquire(1,500,TimeUnit.MILLISECONDS)) {} // prevent possible Bluetooth congestion
				} catch (InterruptedException e) {
					e.printStackTrace();
					JK_Log.displayOPComError("CountdownTask","Error: MSG LOST, Exception" + e,false);
					return;
				}						
				
					// bWaitACK is still true, so bt_write schedules the next CountdownTask,
					// continuing the 500 ms resend cycle.
					boolean bWriteSuccess = bt_write(sendbuffer);	//Write again when time elapsed		
					if (bWriteSuccess != true) {				
						connectionLost("CountdownTask - write error");
						sph_btsend.release();
						JK_Log.displayOPComData("CountdownTask","Write error",false);
					} 
					else {
						sph_btsend.release();
						JK_Log.displayOPComData("CountdownTask","Re-send CMDID-> " +sendbuffer[5]  +" " +sendbuffer[6]+" " +sendbuffer[7] +" " +sendbuffer[8],false);
						JK_Log.displayOPComData("CountdownTask","Re-send seq no-> " +sendbuffer[9],false);		        				
					}
				
			}
		}
	}
	
	/**
	 * Looks for a service record whose UUID string equals the value of JK_UUID; null or empty
	 * arrays give false.
	 */
	private boolean isServiceAvailable(ParcelUuid[] uuids) {
		if (uuids != null) {
			for (int i = 0; i < uuids.length; i++) {
				JK_Log.displayOPComData("isServiceAvailable", uuids[i].getUuid().toString(), false);		
				if (uuids[i].getUuid().toString().contentEquals("78b02880-709a-11e0-b846-0002a5d5c51b")) return true;
			}
			return false;
		}	
		return false;
	}

	/**
	 * Empty unless connected; the address is the one recorded by setOPState when the connection
	 * was made.
	 */
	public  String getConnectedOLMac() {
		if (getOPState() == STATE_CONNECTED) {
			return mConnectedMac;
		} else {
			return "";
		}		
	}
	
	/**
	 * Sets STATE_NONE first so the worker loops see it and stop, then releases any pending
	 * acknowledgement and closes both threads' sockets.
	 */
	public void stopBT() {
		JK_Log.displayOPComData("stopBT","start!!!",false);
		// reset all control flags
		sph_recvdataQ.drainPermits();
		sph_b_ACK.drainPermits();
		sph_btsend.drainPermits();
		
		setOPState(STATE_NONE, null, "stopBT");
		
		// The semaphores were just drained, so this release leaves exactly one permit in sph_b_ACK
		// for a sender still waiting on the acknowledgement.
		if (bWaitACK == true) {					
			bWaitACK = false;
			sph_b_ACK.release();	//Send fake semaphore ACK
			JK_Log.displayOPComData("stopBT","release acknowledge semaphore",false);
			
			if (timer != null) {synchronized(timer) {	timer.cancel();}}	
		}		
		
		if(mListenConnectThread != null) {
			mListenConnectThread.cancel();
			mListenConnectThread = null;
		}
		if(mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		JK_Log.displayOPComData("stopBT","end!!!",false);
	}
}
