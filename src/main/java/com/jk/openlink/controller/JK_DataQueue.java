package com.jk.openlink.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed queue whose add and remove are synchronized. iCQueueMaxLen is only stored, so any
 * number of elements can be added.
 */
public class JK_DataQueue
{
    List<JK_DataQueueElement> codeQueue = new ArrayList<JK_DataQueueElement>();
    JK_DataQueueElement tmpqueue;
	int iCQueueMaxLen;
	
	public JK_DataQueue()
	{ 

	}
	
	
	public class JK_DataQueueElement
	{		
		public byte Daddr;      //the element address of the queue 
		public byte Dcat;      //the element category of the queue 
		public byte Dcmd;       //the element command of the queue 
		public byte[] payload;     //the payload of the queue 
		public int payload_size; //the payload size of the element 
	}
	
    //the method is used to initialize the value of the element of the queue 
	public void createDataQueueList(int QueueMaxLen )
	{
		iCQueueMaxLen = QueueMaxLen;
	}
	
    // the method is used to add the data to the list
	public synchronized void addDataQueueList(byte paddr, byte pdcat, byte pdcont, int plen, byte[] pcontent)
	{
		tmpqueue = new JK_DataQueueElement();
		tmpqueue.Daddr=paddr;
		tmpqueue.Dcat=pdcat;
		tmpqueue.Dcmd=pdcont;
		// payload_size is kept as given and is not checked against payload.length.
		tmpqueue.payload_size=plen;
		// The caller's array is stored by reference. Later writes to it show up in the queued
		// element.
		tmpqueue.payload=pcontent;
		codeQueue.add(tmpqueue);
	}
	
    //the method is used to read a element from the queue and then delete it 	
	public synchronized JK_DataQueueElement removeAvaiableDataQueueList() 
	{
		// Takes from index 0, so elements leave in the order they were added. An empty queue
		// returns null.
		int QueueLen = codeQueue.size();
		
		if(QueueLen != 0)
		{
			JK_DataQueueElement element;
			for(int i = 0; i < QueueLen;i++){
				element = codeQueue.remove(i);

				if (element != null)
				{
					return element;				
				}
			}
			
			// no non-null element found: fall back to the last added element
			return tmpqueue;	
			
		}
		else
		{
			JK_Log.displaySVData("RM DataQ", "Data Queue Empty",false);
			return null;
		}	
	}

 	public synchronized void clear()
    {
		codeQueue.clear();
	}
	

	
}
