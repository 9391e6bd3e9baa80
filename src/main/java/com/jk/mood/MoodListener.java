/*
 * Callback interface that receives MoodEvent objects.
 */
package com.jk.mood;

public interface MoodListener {
	void onMoodEvent( MoodEvent moodEvent );
}
