/*
 * Hosts CommandFragment in a support FragmentActivity, selects the third entry of its method
 * spinner, presses request and checks the log view and the toast. The request JSON for
 * change_product_properties is logged after From:, and the answer with code 0000 after To:. The
 * main looper is idled after each step because the selection handling and the answer arrive
 * through posted work.
 */
package com.skplanet.dev.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.welriria.androidsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandFragmentTest {

	@Test
	public void requestShowsTheCommandAndThePluginsAnswer() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommandFragment fragment = new CommandFragment();
		// commitNow attaches the fragment at once, so its view exists before the looper is idled.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		View view = fragment.getView();

		((Spinner) view.findViewById(R.id.spinner_method)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.findViewById(R.id.action_layout).getVisibility());
		view.findViewById(R.id.btn_request).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String log = ((TextView) view.findViewById(R.id.logview)).getText().toString();
		assertTrue(log, log.contains("From:{\"method\":\"change_product_properties\""));
		assertTrue(log, log.contains("To:Response [method=change_product_properties, code=0000, message=change_product_properties done for YOUR_APP_ID"));
		assertTrue(log, log.contains("productIds=[YOUR_PRODUCT_ID]"));
		assertEquals("Request Success", ShadowToast.getTextOfLatestToast());
	}
}
