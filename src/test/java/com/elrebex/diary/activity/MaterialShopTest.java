/*
 * Exercises the material shop, the user's own materials and the print tab with Robolectric against
 * a server reached through DiaryApiClient. Each test logs in a user by name, launches a screen
 * through StandIn, and polls until a pager's list or a window has data before clicking, because
 * lists fill from server calls. showTab selects a pager tab by key and returns it once loaded.
 * firstRecycler finds the list inside a pager's view so its rows can be laid out and clicked.
 * Results are checked on the started intents and, for edits, on the server's follow list.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.R;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import java.util.List;
import com.elrebex.diary.ui.material.BaseMaterialPager;

import android.widget.PopupWindow;

import com.elrebex.diary.activity.print.PrintPreviewWebActivity;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.ui.dialog.PrintDiaryBookSelectWindow;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The material shop, my materials, and a material's detail screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialShopTest {

    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /**
     * Searches depth-first in child order and returns the view itself if it is a RecyclerView,
     * otherwise the first one found below it, or null when the tree has none.
     */
    static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Shows the tab with the given key and waits for its list to load from the server. */
    static BaseMaterialPager showTab(MaterialActivity activity, String key) {
        // The tab position comes from the order of the activity's tabKeys, and pagers are looked
        // up by the same key.
        int index = java.util.Arrays.asList(activity.tabKeys).indexOf(key);
        activity.mVpMaterial.setCurrentItem(index);
        // Waits until the pager for the key exists as a BaseMaterialPager with a non-empty list,
        // so a tab whose server list is empty never ends this wait.
        StandIn.until(() -> activity.pagers.get(key) instanceof BaseMaterialPager
                && ((BaseMaterialPager) activity.pagers.get(key)).getItems() != null
                && !((BaseMaterialPager) activity.pagers.get(key)).getItems().isEmpty());
        return (BaseMaterialPager) activity.pagers.get(key);
    }

    @Test
    public void shopListsTheServersStickerGroupsAndAnItemOpensItsDetail() {
        StandIn.login("shop-user");
        ActivityController<MaterialShopActivity> shop = StandIn.launch(MaterialShopActivity.class, new Intent());
        BaseMaterialPager pager = showTab(shop.get(), "stickyGroup");
        // The server returns three sticker groups for this tab.
        assertEquals(3, pager.getItems().size());

        // Calls the item event hook directly with the first item instead of clicking a row, so no
        // layout is needed.
        shop.get().onItemEventNotify("click", null, pager.getItems().get(0), 0);
        Intent detail = shadowOf(shop.get()).getNextStartedActivity();
        assertEquals(NewMaterialDetailActivity.class.getName(), detail.getComponent().getClassName());

        shop.get().findViewById(R.id.tv_mine).performClick();
        Intent mine = shadowOf(shop.get()).getNextStartedActivity();
        assertEquals(MaterialMineActivity.class.getName(), mine.getComponent().getClassName());
        // My materials opens on the same type as the shop tab it came from.
        assertEquals("stickyGroup", mine.getStringExtra("material_type"));
    }

    @Test
    public void mineListsTheClaimedGroupAndEditRemovesItOnTheServer() {
        StandIn.login("mine-user");
        // Claims group 101 on the server before the screen opens, so the mine list starts with
        // exactly one entry.
        StandIn.await(DiaryApiClient.getInstance().setFavorite(stickyGroup(101)));

        ActivityController<MaterialMineActivity> mine = StandIn.launch(MaterialMineActivity.class,
                new Intent().putExtra("material_type", "stickyGroup"));
        assertEquals(1, showTab(mine.get(), "stickyGroup").getItems().size());

        mine.get().findViewById(R.id.iv_manager).performClick();
        // The editor is started for a result, and its intent is replayed into a
        // MaterialEditActivity launched separately.
        Intent edit = shadowOf(mine.get()).getNextStartedActivityForResult().intent;
        ActivityController<MaterialEditActivity> editor = StandIn.launch(MaterialEditActivity.class, edit);
        StandIn.until(() -> !editor.get().materialPager.getItems().isEmpty());
        RecyclerView list = firstRecycler(editor.get().materialPager.getRootView());
        // Rows exist only after measure and layout; a 1080 by 1920 area gives room for the first
        // child, which holds the delete button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // tv_right commits the deletion; the editor finishes with RESULT_OK, and the server's
        // follow list for the type must then be empty.
        editor.get().findViewById(R.id.tv_right).performClick();
        StandIn.until(() -> editor.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        List<Long> left = StandIn.await(DiaryApiClient.getInstance().fetchFollowIds("stickyGroup")).getData();
        assertTrue(left.isEmpty());
    }

    /**
     * Builds a model that carries only the sticky group id, which is all that setFavorite is given
     * here.
     */
    static StickyGroupModel stickyGroup(long id) {
        StickyGroupModel model = new StickyGroupModel();
        model.setStickyGroupId(id);
        return model;
    }

    @Test
    public void shopPrintTabShownByTheAppConfigPicksABookInTheSelectWindowThenOpensItsPreview() {
        StandIn.login("print-picker");
        // The print tab depends on the app config, so the config is fetched and awaited before the
        // shop launches; the user must also have books for the picker to list.
        AppConfigManager.getInstance().fetchConfig();
        StandIn.until(() -> AppConfigManager.getInstance().isPrintEnabled());
        assertFalse(StandIn.fetchBooks().isEmpty());
        ActivityController<MaterialShopActivity> shop = StandIn.launch(MaterialShopActivity.class, new Intent());
        // With printing enabled, print is the first tab.
        assertEquals("print", shop.get().tabKeys[0]);
        StandIn.until(() -> shop.get().pagers.get("print") != null);

        // the goods page in the tab knows no book: its script's jacket choice opens the book picker
        StandIn.webBridge(shop.get().pagers.get("print").getRootView()).onShowDiaryBook(7);
        // Runs posted main-thread work so the window opened by the bridge call is showing.
        ShadowLooper.idleMainLooper();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker instanceof PrintDiaryBookSelectWindow);
        // The picker's book list loads asynchronously, and confirming before it has rows would
        // have no book to pick.
        StandIn.until(() -> ((RecyclerView) picker.getContentView().findViewById(R.id.rv_diary_book)).getAdapter().getItemCount() > 0);
        StandIn.click(picker.getContentView().findViewById(R.id.tv_confirm));

        // The jacket id 7 given to the bridge reaches the preview as EXTRA_BOOK_JACKET_ID, and the
        // book confirmed without any choice is the user's first book.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrintPreviewWebActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(7, preview.getLongExtra("EXTRA_BOOK_JACKET_ID", 0));
        assertEquals(DiaryBookManager.getInstance().getUserBooks().get(0).getDiaryBookId(),
                ((DiaryBookModel) preview.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL")).getDiaryBookId());
    }
}
