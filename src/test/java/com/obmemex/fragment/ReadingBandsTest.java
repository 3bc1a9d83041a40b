/*
 * Checks the rating text and colour that each of the three reading pages shows for a value at each
 * boundary of AirDetail's thresholds, plus how far the VOC page's ring fills. Each page is made
 * with newInstance from a reading string and attached to a bare FragmentActivity before its views
 * are read.
 */
package com.obmemex.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obmemex.bean.AirDetail;
import com.quamevia.kongjing.R;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReadingBandsTest {
	/**
	 * These are the expected text colours of the rating label.
	 */
	private static final int GREEN = 0xFF17A8B8, BLUE = 0xFF5678AC, RED = 0xFFEB6B6A, DARK = 0xFF842E0C;
	private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	private final AirDetail detail = new AirDetail();

	private void assertBand(Fragment page, int position, int level, int color) {
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// executePendingTransactions runs the add right away, so getView returns the page's
		// created view.
		host.getSupportFragmentManager().executePendingTransactions();
		TextView rating = (TextView) page.getView().findViewById(R.id.viewpager_datatextC);
		assertEquals(detail.getDengji(position).get(level), rating.getText().toString());
		assertEquals(color, rating.getCurrentTextColor());
	}

	private float ring(Fragment page) {
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		Object bar = page.getView().findViewById(R.id.viewpager_roundProgressBar);
		// Reads the progress bar's private progress and max fields by reflection and returns the
		// fraction of the ring that is filled.
		return ReflectionHelpers.<Integer>getField(bar, "progress") / (float) ReflectionHelpers.<Integer>getField(bar, "max");
	}

	@Test
	public void vocRingFillsUpToOneMilligram() {
		assertEquals(0.5f, ring(FragmentOfViewPagerB.newInstance("0.500")), 0.001f);
		// A reading of 1.2 gives a full ring, so any reading at or above 1 fills it completely.
		assertEquals(1f, ring(FragmentOfViewPagerB.newInstance("1.200")), 0.001f);
	}

	private static String f(String format, double value) {
		// Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
		return String.format(Locale.ROOT, format, value);
	}

	@Test
	public void pmBandsEndAtTheThresholds() {
		// colors[i] is the colour of level i. A value equal to threshold i stays at level i, and
		// one more moves to level i+1, so each band includes its upper threshold.
		int[] colors = {GREEN, GREEN, BLUE, RED, RED, RED, DARK};
		List<String> limits = detail.getHuafenShuzhi(0);
		assertBand(FragmentOfViewPagerA.newInstance("0"), 0, 0, GREEN);
		for (int i = 0; i < 6; i++) {
			int limit = Integer.parseInt(limits.get(i));
			assertBand(FragmentOfViewPagerA.newInstance("" + limit), 0, i, colors[i]);
			assertBand(FragmentOfViewPagerA.newInstance("" + (limit + 1)), 0, i + 1, colors[i + 1]);
		}
	}

	@Test
	public void vocBandsEndAtTheThresholds() {
		int[] colors = {GREEN, BLUE, RED, RED, RED, DARK};
		List<String> limits = detail.getHuafenShuzhi(1);
		// Only five thresholds are tested because position 1's sixth is empty; the step of 0.001
		// matches the three-decimal format.
		for (int i = 0; i < 5; i++) {
			double limit = Double.parseDouble(limits.get(i));
			assertBand(FragmentOfViewPagerB.newInstance(f("%.3f", limit)), 1, i, colors[i]);
			assertBand(FragmentOfViewPagerB.newInstance(f("%.3f", limit + 0.001)), 1, i + 1, colors[i + 1]);
		}
	}

	@Test
	public void o2BandsStartAtTheThresholds() {
		int[] colors = {DARK, GREEN, BLUE, BLUE, RED, RED, DARK};
		List<String> limits = detail.getHuafenShuzhi(2);
		// O2 thresholds fall, so a value at threshold i is level i and 0.01 below it is level i+1;
		// 23.51 sits above the first band.
		assertBand(FragmentOfViewPagerC.newInstance("23.51"), 2, 0, DARK);
		assertBand(FragmentOfViewPagerC.newInstance("23.50"), 2, 1, GREEN);
		for (int i = 1; i < 6; i++) {
			double limit = Double.parseDouble(limits.get(i));
			assertBand(FragmentOfViewPagerC.newInstance(f("%.2f", limit)), 2, i, colors[i]);
			assertBand(FragmentOfViewPagerC.newInstance(f("%.2f", limit - 0.01)), 2, i + 1, colors[i + 1]);
		}
	}
}
