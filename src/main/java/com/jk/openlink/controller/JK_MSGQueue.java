package com.jk.openlink.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike JK_DataQueue, none of these methods is synchronized, so callers on several threads must
 * lock around them.
 */
public class JK_MSGQueue
{
    List<JK_MSGQueueElement> msgQueue = new ArrayList<JK_MSGQueueElement>();
	JK_MSGQueueElement tmpqueue;
	int iQueueMaxLen;
	
	public JK_MSGQueue()
	{ 
		
	}
		
	public class JK_MSGQueueElement
	{		
		public byte Qaddr;      //the element address of the queue 
		public byte Qcat;      //the element category of the queue 
		public byte Qcmd;       //the element command of the queue 
		public byte Qobjtype; //the objtype of this msg
		public Object Qobj;     //the payload of the queue 
 
		public void SetValue(byte msg_addr, byte msg_cat, byte msg_cmd, byte msg_obj_type, Object msg_obj)
		{
			Qaddr  = msg_addr;
			Qcat  = msg_cat;
			Qcmd  = msg_cmd;
			Qobjtype = msg_obj_type;
			Qobj   = msg_obj;
			
		}
		
	}
	
	
    //the method is used to initialize the value of the element of the queue 
	public void createMSGQueueList(int QueueMaxLen )
	{
		iQueueMaxLen = QueueMaxLen;
	}
	
	// create msg queue element
	public JK_MSGQueueElement createMSGQueueElement(byte msgaddr,byte msgcat,byte msgcmd,byte msgobjtype,Object msgobj)
	{
			
		tmpqueue = new JK_MSGQueueElement();
		tmpqueue.SetValue(msgaddr,msgcat,msgcmd,msgobjtype,msgobj);
		
		return tmpqueue;

	}
	
    // add msg queue
	
	public boolean addMSGQueueList(byte msgaddr,byte msgcat,byte msgcmd,byte msgobjtype,Object msgobj)
	{
		tmpqueue = new JK_MSGQueueElement();
		tmpqueue.SetValue(msgaddr,msgcat,msgcmd,msgobjtype,msgobj);
		JK_Log.displaySVData("MSG Q", "add q list",false);
		// ArrayList.add always returns true, so this never reports false.
		return msgQueue.add(tmpqueue) ;
	}
	
   //the method is used to read a element from the queue and then delete it 
	
	public JK_MSGQueueElement removeMSGQueueList(int msgindex)
	{
		if ((msgindex >= msgQueue.size())||(msgQueue.isEmpty()))
		{
			return null;
		}
		tmpqueue = msgQueue.remove(msgindex);
		
		return tmpqueue;
	}
	
		
	public void clear() 
	{
		msgQueue.clear();
	}
	
	
}
