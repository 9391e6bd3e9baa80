package com.jk.smsreader;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

public class SmsMmsMessage {
    private Context context = null;
    private String fromAddress = null;
    private long timeStamp = 0;
    private int unreadCount = 0;
    private String contactNumber = null;
    private long messageId = 0;
    private String messageContent = null;
    private int messageType = 0;
    private boolean isValidMsg = false;
    private boolean hasContact = false;
    public final static int MESSAGE_TYPE_SMS = 0;
    public final static int MESSAGE_TYPE_MMS = 1;

    public SmsMmsMessage(Context _context, long _messageId, String _fromAddr,
    long _timeStamp, String _messageContent, int _unreadCount, int _messageType) {
            context = _context;
            messageId = _messageId;
            timeStamp = _timeStamp;
            messageContent = _messageContent;
            unreadCount = _unreadCount;
            messageType = _messageType;
            fromAddress = _fromAddr; 
            contactNumber = PhoneNumberUtils.formatNumber(fromAddress);

            if(messageContent==null){
                messageContent="";
                isValidMsg = false;
            } 
            else{
                isValidMsg = true;
            }
    }
    
    public SmsMmsMessage(Context _context, long _messageId, long _timestamp, int _unreadCount, int _messageType) {
            context = _context;
            messageId = _messageId;
            timeStamp = _timestamp;
            unreadCount = _unreadCount;
            messageType = _messageType;
            fromAddress = SmsReaderUtils.getMmsAddress(context, messageId);
            messageContent = SmsReaderUtils.getMmsContent(context, messageId);
            
            if("".equals(fromAddress)){
                contactNumber = "";
                hasContact = false;
            }
            else{
                hasContact = true;
                contactNumber = PhoneNumberUtils.formatNumber(fromAddress);
            }

            
            if(messageContent==null){
                messageContent="";
                isValidMsg = false;
            } 
            else{
                isValidMsg = true;
            }

    }
    
    public long getTimestamp() {
            return timeStamp;
    }

    public int getUnreadCount() {
            return unreadCount;
    }

    public String getContactNumber() {
            return contactNumber;
    }

    public long getMessageId() {
            return messageId;
    }

    public String getMessageContent() {
            return messageContent;
    }

    public int getMessageType() {
            return messageType;
    }

    public boolean getValidMsg() {
            return isValidMsg;
    }

    public boolean getHasContact() {
            return hasContact;
    }
}
