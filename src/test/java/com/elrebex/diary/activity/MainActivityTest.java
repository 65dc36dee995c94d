/*
 * Robolectric tests for MainActivity: links in the qingning scheme, the home tabs filled from
 * StubServer, the back-press exit, and the update dialogs. Before each test the client is pointed
 * at StubServer, the user is logged out and any app lock password is cleared; afterwards the
 * screens are closed and the server's update settings are reset. The tab checks read models
 * through items and collect, which gather the items of every RecyclerView with a ModelAdapter in a
 * page, and through diaryIds and count, which filter those items.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.StartTestKit.className;
import static com.elrebex.diary.StartTestKit.nextStarted;
import static com.elrebex.diary.StartTestKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.diary.StartTestKit;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.fragment.MineFragment;
import com.elrebex.diary.fragment.NewHomeFragment;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.DiaryModelV2;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.TopicModel;
import com.elrebex.m_model.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home screen: links in the app's scheme, the home tabs, the update prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pointTheClientAtTheStandInServer() {
        // The base address is stored before any activity starts, so the client sends its requests
        // to StubServer.
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        butterknife.internal.ClickDebounce.reset();
        StubServer.setMinBuild(0);
        // Every test starts logged out and with no app lock password.
        UserManager.getInstance().logout();
        AppLockUtils.clearPassword();
    }

    @After
    public void tearDown() {
        com.elrebex.diary.StartTestKit.closeAll();
        StubServer.setMinBuild(0);
        StubServer.setForceUpdate(false);
    }

    @Test
    public void aSchemeLinkOpensTheDiaryOrThePageItNames() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qingning://type=diary&id=12"));
        // The manifest must route the scheme's links to MainActivity before the routing itself is
        // tested.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

        ActivityController<MainActivity> main = com.elrebex.diary.StartTestKit.build(MainActivity.class, link).setup();
        Intent diary = nextStarted();
        assertEquals(NewDiaryDetailActivity.class.getName(), className(diary));
        // The id 12 from the link is passed on as EXTRA_DIARY_ID.
        assertEquals(12L, diary.getLongExtra("EXTRA_DIARY_ID", 0));

        // newIntent delivers a second link to the running screen; the url after "url=" is passed
        // on unchanged.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qingning://type=web&url=http://127.0.0.1/help")));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(web));
        assertEquals("http://127.0.0.1/help", web.getStringExtra("KEY_URL"));

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("otherscheme://type=diary&id=12")));
        // A link in another scheme starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void aDiaryLinkWithAnUnreadableIdOpensTheHomeScreenOnly() {
        MainActivity main = com.elrebex.diary.StartTestKit.build(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qingning://type=diary&id=abc"))).setup().get();
        assertNull(nextStarted());
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.view_pager_home));
    }

    @Test
    public void homeTabsShowTheServersFeedTopicsAndFollowedDiaries() throws Exception {
        // One user publishes a diary, and a second user signs up and follows that user, so the
        // diary belongs in the feed and in the follow tab.
        UserInfo author = StartTestKit.signUp("13800000071");
        long diaryId = StartTestKit.publishDiary("spring page");
        StartTestKit.signUp("13800000072");
        StartTestKit.await(DiaryApiClient.getInstance().followUser(author.getId()));

        ActivityController<MainActivity> controller = com.elrebex.diary.StartTestKit.build(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        settle(2000);
        ViewPager pager = main.findViewById(R.id.view_pager_home);
        // The pager's first child is taken as the feed page and kept for the refresh check below.
        View feed = pager.getChildAt(0);
        assertTrue(diaryIds(feed, DiaryModel.class).contains(diaryId));

        tapTab(main, 1);
        assertEquals(4, count(pager, TopicModel.class)); // the seed's topics

        tapTab(main, 2);
        // The follow tab lists the same diary as a DiaryModelV2, not a plain DiaryModel.
        assertTrue(diaryIds(pager, DiaryModelV2.class).contains(diaryId));

        // pull to refresh on the feed brings in a diary published since
        StartTestKit.signUp("13800000073");
        long later = StartTestKit.publishDiary("later page");
        tapTab(main, 0);
        ((SmartRefreshLayout) feed.findViewById(R.id.refresh_layout)).autoRefresh(0);
        settle(2000);
        assertTrue(diaryIds(feed, DiaryModel.class).contains(later));

        main.findViewById(R.id.mine_menu_item).performClick(); // the "mine" tab
        settle(500);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        assertNotNull(mine);
        assertTrue(mine.isVisible());
        // Switching to "mine" hides the home fragment rather than leaving both visible.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(NewHomeFragment.class.getName()).isVisible());

        // The first back press only shows the exit toast; the second one finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        StubServer.setForceUpdate(true);
        com.elrebex.diary.StartTestKit.build(MainActivity.class).setup();
        settle(1500);
        assertTrue(StartTestKit.tipText().contains("APP版本较低"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A forced update hides the give-up button, and pressing the right button leaves the
        // dialog showing.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_give_up).getVisibility());
        StartTestKit.clickTipRight();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aServerThatFindsTheVersionTooLowOffersAnUpdate() {
        // With the minimum build at Integer.MAX_VALUE, any installed build is too low, but the
        // update is not forced, so give-up is visible and closes the dialog.
        StubServer.setMinBuild(Integer.MAX_VALUE);
        com.elrebex.diary.StartTestKit.build(MainActivity.class).setup();
        settle(1500);
        assertTrue(StartTestKit.tipText().contains("APP版本较低"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_give_up).getVisibility());
        dialog.findViewById(R.id.tv_give_up).performClick();
        settle(100);
        assertFalse(dialog.isShowing());
    }

    /** Taps a home tab and lets the pager scroll there and the page load. */
    private static void tapTab(MainActivity main, int index) {
        MyTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((View) tabs.getTabList().get(index).getCustomView().getParent()).performClick();
        // Frames are run for a second so that the pager's scroll finishes, then the page's load is
        // allowed to settle.
        StartTestKit.frames(main.getWindow().getDecorView(), 1000);
        settle(1500);
    }

    /** The models a home page's list holds. */
    private static List<IModel> items(View page) {
        List<IModel> out = new ArrayList<>();
        collect(page, out);
        return out;
    }

    /**
     * Walks the tree depth-first and adds the items of every RecyclerView whose adapter is a
     * ModelAdapter, nested lists included.
     */
    private static void collect(View view, List<IModel> out) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ModelAdapter) {
            out.addAll(((ModelAdapter) ((RecyclerView) view).getAdapter()).getItems());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The ids of the diaries of exactly this model class that a page's list holds. */
    private static List<Long> diaryIds(View page, Class<? extends DiaryModel> type) {
        List<Long> ids = new ArrayList<>();
        for (IModel model : items(page)) {
            // Exact class match: asking for DiaryModel skips DiaryModelV2 items, and asking for
            // DiaryModelV2 skips plain DiaryModel items.
            if (model.getClass() == type) {
                ids.add(((DiaryModel) model).getDiaryId());
            }
        }
        return ids;
    }

    private static int count(View root, Class<?> type) {
        int n = 0;
        for (IModel model : items(root)) {
            // isInstance counts subclasses too, unlike the exact match in diaryIds.
            if (type.isInstance(model)) {
                n++;
            }
        }
        return n;
    }
}
