/*
 * Carries an event type and, for CURSOR_MOVED, copies of two mood arrays to MoodListener.
 */
package com.jk.mood;

/**
 * MoodEvent
 *
 */

public class MoodEvent {
	private int eventType;
	private int[] Mood = new int[4];
	private int[] MoodCount = new int[4];
	//定数
	public static final int CURSOR_MOVED = 0;
	public static final int CURSOR_DOWN = 1;
	//コンストラクタ
	public MoodEvent( int Type ){
		eventType = Type;
	};
	
	//コンストラクタ
	public MoodEvent( int Type, int[] Mood, int[] MoodCount ){
		eventType = Type;
		// Arrays are copied only for CURSOR_MOVED, and only their first four elements, so each
		// must hold at least four.
		switch( eventType ){
			case CURSOR_MOVED:
				setMood(Mood,MoodCount);
				break;
		}
	};
	
	public int getEventType(){
		return eventType;
	}
	
	public void setEventType( int Type ){
		eventType = Type;
	}
	private void setMood( int[] Mood, int[] MoodCount ){
		System.arraycopy(Mood, 0, this.Mood, 0, 4);
		System.arraycopy(MoodCount, 0, this.MoodCount, 0, 4);
	}
	
	public int[] getMood(){
		return Mood;
	}
	
	public int[] getMoodCount(){
		return MoodCount;
	}
	
}
