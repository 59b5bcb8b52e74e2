/*
 * Runs the app from its launcher entry through to MainActivity's three tabs, saving a screenshot
 * at each screen. The launch Intent comes from the package manager, which checks that the manifest
 * names LogoActivity as the launcher. The test catches the splash mid-countdown, follows the
 * Intent it starts, and then switches tabs with the radio buttons. Each tab change is checked both
 * by the pager's current item and by the type of fragment the adapter returns for it.
 */
package com.galrevel.property.customer;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.fragment.HomeFragment;
import com.galrevel.property.customer.information.fragment.InformationFragment;
import com.galrevel.property.customer.login.activity.LogoActivity;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start in its host: the launcher splash counts down and hands over to MainActivity and its three tabs; a PNG of each screen goes to the build dir's screens/. */
public class StartTest extends AppTest {

    @Test
    public void launcherReachesMainWithThreeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyRepairApp);
        // Resolves the launcher activity from the manifest, just as a home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        LogoActivity logo = start(LogoActivity.class, launch);
        TextView skip = logo.findViewById(R.id.tv_time_num);
        // Only values from 2 to 5 are accepted, so the screenshot is taken before the final tick
        // hands over to MainActivity.
        waitFor("countdown", () -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().matches("[2-5]跳过"));
        screenshot(logo, "1-splash");
        MainActivity main = start(MainActivity.class, started(MainActivity.class));
        // Once MainActivity is started, the splash's text has reached its last value.
        assertEquals("1跳过", skip.getText().toString()); // counted down to the end
        ViewPager pager = main.findViewById(R.id.vp_main_pager);
        // The pager holds exactly three pages, one for each tab.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        screenshot(main, "2-home");
        ((RadioButton) main.findViewById(R.id.rb_main_button_2)).performClick();
        waitFor("information tab", () -> pager.getCurrentItem() == 1);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof InformationFragment);
        screenshot(main, "3-information");
        ((RadioButton) main.findViewById(R.id.rb_main_button_3)).performClick();
        waitFor("my tab", () -> pager.getCurrentItem() == 2);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof MyFragment);
        screenshot(main, "4-my");
    }
}
