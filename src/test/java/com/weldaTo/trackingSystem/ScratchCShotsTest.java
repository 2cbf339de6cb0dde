package com.weldaTo.trackingSystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;
import com.weldaTo.trackingSystem.appFragments.settings.*;
import com.weldaTo.trackingSystem.appUtils.navUtil.NavToolBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchCShotsTest extends AppTestBase {
    private void shot(String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/c-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("=== " + name + "\n" + texts());
    }
    private <T extends Fragment> T fromDrawer(int row, Class<T> type) {
        NavToolBar.getInstance().openLeftDrawer();
        RecyclerView nav = activity.findViewById(R.id.navDrawerRecyclerView);
        waitUntil("drawer row " + row, () -> nav.findViewHolderForAdapterPosition(row) != null);
        nav.findViewHolderForAdapterPosition(row).itemView.performClick();
        return waitForScreen(type);
    }
    private int rows(int id) { ListView l = activity.findViewById(id); return l.getAdapter() == null ? 0 : l.getAdapter().getCount(); }

    @Test
    public void shots() throws Exception {
        loginToDashboard();
        waitForText("Core tracking");
        NavToolBar.getInstance().openLeftDrawer();
        for (int i = 0; i < 50; i++) { org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20)); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); }
        shot("drawer");
        fromDrawer(2, SpeedMeterFragment.class);
        waitUntil("su", () -> rows(R.id.speedMeterLV) == 3);
        shot("speed");
        activity.onBackPressed(); waitForScreen(MainDashBoardFragment.class);
        fromDrawer(1, TimeZoneFragment.class);
        waitUntil("tz", () -> rows(R.id.timeZoneLV) > 3);
        shot("tz");
        activity.onBackPressed(); waitForScreen(MainDashBoardFragment.class);
        fromDrawer(3, AlarmFragment.class);
        waitUntil("al", () -> rows(R.id.alarmLV) == 7);
        clickItem(R.id.alarmLV, 0); clickItem(R.id.alarmLV, 4);
        shot("alarm");
        click(R.id.saveAlarmBtn);
        waitForScreen(MainDashBoardFragment.class);
        shot("afterAlarmSave");
        fromDrawer(0, LanguageFragment.class);
        waitUntil("lang", () -> rows(R.id.languageLV) == 2);
        shot("language");
        clickItem(R.id.languageLV, 1);
        waitForScreen(MainDashBoardFragment.class);
        waitForText("Suivi principal");
        shot("dashFr");
        fromDrawer(3, AlarmFragment.class);
        waitUntil("al", () -> rows(R.id.alarmLV) == 7);
        waitForText("Enregistrer");
        shot("alarmFr");
    }
}
