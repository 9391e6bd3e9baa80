/*
 * Checks that SpellChecker finds words in its shipped list regardless of case ("you", "Are") and
 * rejects "thx", using one instance for all three lookups.
 */
package com.jk.smsreader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpellCheckerTest {

  @Test
  public void wordsAreLookedUpInTheShippedWordListIgnoringCase() {
    SpellChecker checker = new SpellChecker(RuntimeEnvironment.getApplication());
    assertTrue(checker.isValidWord("you"));
    assertTrue(checker.isValidWord("Are"));
    // A second lookup reuses the copy made by the first.
    assertFalse(checker.isValidWord("thx"));
  }
}
