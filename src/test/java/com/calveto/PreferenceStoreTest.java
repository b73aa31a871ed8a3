package com.calveto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

	@Test
	public void textReadsBackAsNumberAndMissingKeysAsEmpty() {
		PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
		store.put("limit", "12");

		// A second store on the same application still reads the value, so what put stores
		// outlives the first instance.
		PreferenceStore later = new PreferenceStore(RuntimeEnvironment.getApplication());
		assertEquals(12, later.getInt("limit"));
		assertEquals("12", later.getString("limit"));
		assertEquals("", later.getString("never written"));
		assertEquals(0, later.getInt("never written"));
	}
}
