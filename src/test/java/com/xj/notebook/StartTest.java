/*
 * A Robolectric test checks that launching through start() reaches an index with no notes, showing
 * page info 0/0 and a visible write button.
 */
package com.xj.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensTheEmptyIndexAfterThreeSeconds() {
		NotebookIndexActivity index = start();
		assertEquals("0/0", ((TextView) index.findViewById(R.id.pageinfotextview)).getText().toString());
		assertTrue(index.findViewById(R.id.writeSmsButton).isShown());
	}
}
