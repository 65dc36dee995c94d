/*
 * Drives the diary page editor DiaryActivity through real clicks and touch events against
 * StubServer, along with TemplateActivity, NewMaterialDetailActivity and PurePhotoCropActivity.
 * Each test logs in a new user, so a material must be claimed or paid for through DiaryApiClient
 * before it appears in the editor's panels. The static helpers work together: waitFor pumps the
 * main looper until a deadline, await turns an rx call into a blocking step, and recursive
 * view-tree searches find lists and labels. clickItem sends an adapter's click event as a row
 * would. Every activity controller created here is added to opened, which the After method tears
 * down.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.fragment.PaintFragment;
import com.elrebex.diary.fragment.TemplateFragment;
import com.elrebex.diary.fragment.WallpaperFragment;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.BlankTemplateModel;
import com.elrebex.m_model.model.DiaryModel;
import org.robolectric.shadows.ShadowDialog;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.fragment.BaseFragment;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.StickyMaterialModel;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.serializeModel.StageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.StubState;

/** The editor's jobs through DiaryActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiaryEditorTest {

    /**
     * Runs before every test. The URL that StubServer.start() returns is stored as the base URL
     * before any request is made. Logging in with an open id built from System.nanoTime gives each
     * test a user of its own. users.get(0) throws if the login produced no data, which fails the
     * setup.
     */
    @Before
    public void loginAgainstTheStandInServer() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        final List<LoginUserInfo> users = new ArrayList<>();
        await(DiaryApiClient.getInstance().login("open-" + System.nanoTime(), "", "qq", "", "device"),
                new ApiSubscriber<BaseResponse<LoginUserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<LoginUserInfo> response) {
                        users.add(response.getData());
                    }
                });
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), users.get(0));
    }

    /**
     * Subscribes, then waits until the subscriber reports isUnsubscribed. In RxJava 1,
     * Observable.subscribe wraps the subscriber so it is unsubscribed after onCompleted or
     * onError, so this returns once the call has ended either way, or fails after 15 s.
     */
    static <T> void await(rx.Observable<T> observable, ApiSubscriber<T> subscriber) {
        observable.subscribe(subscriber);
        waitFor(subscriber::isUnsubscribed);
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time. Each round advances the looper by 20 ms and also sleeps
        // 20 ms of real time, so both posted main-thread work and background threads can run. A
        // last idle runs work already queued before the final check. A timeout surfaces as the
        // uncaught "timed out" AssertionError, while an exception thrown by the condition is
        // wrapped into one.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shared by every test in the class and by the helpers that open screens; emptied after each
     * test.
     */
    static final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    /** Closes what the test opened, so no listener of it outlives the test in the app's singletons. */
    @org.junit.After
    public void closeTheScreens() {
        // Each controller goes through pause, stop and destroy. A RuntimeException from one is
        // swallowed so the rest are still torn down, and the final idle runs whatever the teardown
        // posted.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        opened.clear();
        ShadowLooper.idleMainLooper();
    }

    static DiaryActivity openEditor(Intent intent) {
        org.robolectric.android.controller.ActivityController<DiaryActivity> c = Robolectric.buildActivity(DiaryActivity.class, intent).setup();
        // The controller is recorded right after setup, before anything can fail, so the After
        // method closes it even when the test fails.
        opened.add(c);
        DiaryActivity activity = c.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the first attached fragment of the given type, or null; callers assert non-null
     * where the fragment must exist.
     */
    static <T extends Fragment> T fragment(DiaryActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Every ModelAdapter under the view. */
    static List<ModelAdapter> adapters(View view) {
        // Depth-first, parent before children. A RecyclerView is also a ViewGroup, so lists nested
        // inside its rows are collected too.
        List<ModelAdapter> out = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ModelAdapter) {
            out.add((ModelAdapter) ((RecyclerView) view).getAdapter());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(adapters(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    interface Match { boolean test(IModel model); }

    /** Waits until a list under the view shows a matching item, then clicks it as its holder does. */
    static IModel clickItem(final View root, final Match match) {
        // One-element arrays carry the match out of the lambda. The search reruns on each poll, so
        // a list that is still loading gets retried, and the first match in tree order, then item
        // order, wins. If nothing matches within 15 s, waitFor fails before in[0] is dereferenced.
        final IModel[] found = new IModel[1];
        final ModelAdapter[] in = new ModelAdapter[1];
        final int[] at = new int[1];
        waitFor(() -> {
            for (ModelAdapter adapter : adapters(root)) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (match.test(adapter.getItems().get(i))) {
                        found[0] = adapter.getItems().get(i);
                        in[0] = adapter;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        // The click goes through the adapter's own event hook, with the name "click", the row view
        // or its list, the item and its position, rather than through a touch on the row.
        in[0].notifyItemEvent("click", itemView(root, in[0], at[0]), found[0], at[0]);
        ShadowLooper.idleMainLooper();
        return found[0];
    }

    /** The row's view (or its list while the row is not laid out). */
    static View itemView(View view, ModelAdapter adapter, int position) {
        // Looks for the RecyclerView whose adapter is this very instance. If the position has no
        // view holder, the list itself is returned. null means the adapter is not under this view,
        // so the search moves on to the next child.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() == adapter) {
            RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(position);
            return holder != null ? holder.itemView : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = itemView(((ViewGroup) view).getChildAt(i), adapter, position);
                if (v != null) return v;
            }
        }
        return null;
    }

    static int count(DiaryActivity activity, Class<?> type) {
        int n = 0;
        // isInstance also counts subclasses of the given type.
        for (EditorElement e : activity.getEditor().getElements()) if (type.isInstance(e)) n++;
        return n;
    }

    static void addText(DiaryActivity activity, String text) {
        activity.findViewById(R.id.ll_bottom_bar);
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment f = fragment(activity, com.elrebex.diary.fragment.TextEditFragment.class);
        assertNotNull(f);
        ((EditText) f.getView().findViewById(R.id.et_text_content)).setText(text);
        // The text is committed by clicking the view whose label matches the given string inside
        // the text editor panel.
        clickText(f.getView().findViewById(R.id.text_edit_view), "完成");
    }

    /** Clicks and lets the main looper run (butterknife's click debouncing is reset by a posted task). */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickText(View root, String text) {
        // A missing label fails with the label in the message; otherwise the view is clicked and
        // the looper runs, as in click.
        View v = findText(root, text);
        assertNotNull("no view " + text, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View findText(View view, String text) {
        // contentEquals compares the characters of the view's CharSequence, so styled text still
        // matches. The first match in depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = findText(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Claims a free material as the material screens do (userBuy), so it shows among the user's own. */
    static void claim(IModel model) {
        // setFavorite is awaited only until the call ends; the response body is ignored.
        await(DiaryApiClient.getInstance().setFavorite(model), new ApiSubscriber<BaseResponse<Boolean>>() {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
            }
        });
    }

    static <T extends IModel> T first(rx.Observable<? extends com.elrebex.m_model.apiModel.MaterialResponse<T>> list, final Match match) {
        // Collects every match in the one response and returns the first. The unchecked cast only
        // adjusts the wildcard so await accepts it, and an empty result throws
        // IndexOutOfBoundsException.
        final List<T> found = new ArrayList<>();
        await((rx.Observable<com.elrebex.m_model.apiModel.MaterialResponse<T>>) list, new ApiSubscriber<com.elrebex.m_model.apiModel.MaterialResponse<T>>() {
            @Override
            public void onNext(com.elrebex.m_model.apiModel.MaterialResponse<T> response) {
                for (T m : response.getResult()) if (match.test(m)) found.add(m);
            }
        });
        return found.get(0);
    }

    /** Claims the free sticker group 101 as the material screens do, so it shows among the user's groups. */
    static void claimFreeStickerGroup() {
        // Only the first page of 20 groups is searched for id 101; if it is not there,
        // groups.get(0) throws before setFavorite is called.
        final List<StickyGroupModel> groups = new ArrayList<>();
        await(DiaryApiClient.getInstance().fetchStickyGroups(1, 20), new ApiSubscriber<BaseResponse<List<StickyGroupModel>>>() {
            @Override
            public void onNext(BaseResponse<List<StickyGroupModel>> response) {
                for (StickyGroupModel g : response.getData()) if (g.getStickyGroupId() == 101) groups.add(g);
            }
        });
        await(DiaryApiClient.getInstance().setFavorite(groups.get(0)), new ApiSubscriber<BaseResponse<Boolean>>() {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
            }
        });
    }

    static void addSticker(final DiaryActivity activity) {
        com.elrebex.diary.ui.edit.MenuBottomBar bar = (com.elrebex.diary.ui.edit.MenuBottomBar) activity.findViewById(R.id.ll_bottom_bar);
        // The sticker tab is clicked only when it is not already the selected one, so a second
        // call in the same test reuses the open panel.
        if (bar.getSelectIndex() != 2) bar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // The count is taken before the click, so the wait below expects exactly one more sticker,
        // from sticker 1011.
        final int before = count(activity, StickyElement.class);
        BaseFragment f = fragment(activity, com.elrebex.diary.fragment.StickyFragment.class);
        assertNotNull(f);
        clickItem(f.getView(), m -> m instanceof StickyMaterialModel && ((StickyMaterialModel) m).getStickyId() == 1011);
        waitFor(() -> count(activity, StickyElement.class) == before + 1);
    }

    @Test
    public void textIsAddedFromTheTextTab() {
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        addText(activity, "hello page");
        // A single text element, and adding it enables undo.
        assertEquals(1, count(activity, TextElement.class));
        TextElement text = (TextElement) activity.getEditor().getElements().getLast();
        assertEquals("hello page", text.getText());
        assertTrue(activity.findViewById(R.id.iv_undo).isEnabled());
    }

    // the text tab adds a second text beside the selected first; a tap on an empty part of the page deselects
    @Test
    public void secondTextIsAddedBesideTheFirstAndATapOnThePageDeselects() {
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        // After addText the new text is selected. A second text leaves the first at the head of
        // the element list.
        addText(activity, "Morning walk");
        assertTrue(activity.getSelectedElement() instanceof TextElement);
        addText(activity, "Second text");
        assertEquals(2, count(activity, TextElement.class));
        assertEquals("Morning walk", ((TextElement) activity.getEditor().getElements().getFirst()).getText());

        assertNotNull(activity.getSelectedElement());
        // A tap is sent as a down and an up at the same point with no move in between.
        touch(activity.getScrollView(), MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.getScrollView(), MotionEvent.ACTION_UP, 10, 10);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSelectedElement());
    }

    @Test
    public void stickerIsAddedFromTheStickerTab() {
        claimFreeStickerGroup();
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        addSticker(activity);
        assertEquals(1, count(activity, StickyElement.class));
    }

    // the copy button of the selected sticker (on its frame's bottom-left corner, tapped on its outer part: the
    // other buttons of the small sticker overlap its inner part) adds a second sticker, saved with the same id
    @Test
    public void copiedStickerIsSavedAsTheSameSticker() throws Exception {
        // Claiming group 101 first lets its sticker 1011 appear in the sticker panel.
        claimFreeStickerGroup();
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        addSticker(activity);
        com.elrebex.diary.eidtor.element.ElementBorderView frame = activity.getEditor().getElements().getLast().getContainer();
        View image = frame.getChildAt(0);
        int r = frame.getConfigButtonRadius();
        View page = activity.getScrollView();
        // The tap point lies half a button radius outside the image, left of its left edge and
        // below its bottom edge, then shifted by the scroll offset into scroll view coordinates.
        // For example, a frame at (100, 200) with image left 30, image bottom 130, radius 40 and
        // no scroll gives (110, 350).
        float x = frame.getX() + image.getLeft() - r / 2f, y = frame.getY() + image.getBottom() + r / 2f - page.getScrollY();
        touch(page, MotionEvent.ACTION_DOWN, x, y);
        touch(page, MotionEvent.ACTION_UP, x, y);
        waitFor(() -> count(activity, StickyElement.class) == 2);

        final java.io.File data = new java.io.File(FileDirs.getDataFile(activity.getCurrentStageId()));
        // The data file is deleted first, so the wait on its existence can only pass on the write
        // made by this autoSave.
        data.delete();
        activity.autoSave();
        waitFor(data::exists);
        List<com.elrebex.m_model.serializeModel.BaseModel> saved = StageModel.restoreFromJsonFile(data.getPath()).getData().getContent();
        assertEquals(2, saved.size());
        for (com.elrebex.m_model.serializeModel.BaseModel m : saved) {
            // Both saved models must carry res id 1011, because the copy keeps the original
            // sticker's id.
            assertEquals(1011, ((com.elrebex.m_model.serializeModel.StickyModel) m).getResId());
        }
    }

    @Test
    public void undoRedoAndTheSavedStageModel() throws Exception {
        claimFreeStickerGroup();
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        addText(activity, "first");
        addSticker(activity);
        View undo = activity.findViewById(R.id.iv_undo);
        View redo = activity.findViewById(R.id.iv_redo);
        // The last action was adding the sticker, so one undo removes it and one redo brings it
        // back; redo is enabled only in between.
        assertFalse(redo.isEnabled());
        click(undo);
        assertEquals(0, count(activity, StickyElement.class));
        assertTrue(redo.isEnabled());
        click(redo);
        assertEquals(1, count(activity, StickyElement.class));
        assertFalse(redo.isEnabled());

        // the periodic save writes the stage model; read it back
        final java.io.File data = new java.io.File(FileDirs.getDataFile(activity.getCurrentStageId()));
        data.delete();
        activity.autoSave();
        waitFor(data::exists);
        StageModel back = StageModel.restoreFromJsonFile(data.getPath());
        // Two saved models: the text and the sticker.
        assertEquals(2, back.getData().getContent().size());
    }

    @Test
    public void templateAndBlankPageOpenTheEditor() {
        final List<DiaryModel> tpl = new ArrayList<>();
        // Category 51, first page of 20. Only template 5001 is kept, and it is claimed so it
        // appears among the user's templates.
        await(DiaryApiClient.getInstance().fetchTemplates(51, 1, 20), new ApiSubscriber<BaseResponse<List<com.elrebex.m_model.materialModel.TemplateMaterialModel>>>() {
            @Override
            public void onNext(BaseResponse<List<com.elrebex.m_model.materialModel.TemplateMaterialModel>> response) {
                for (DiaryModel d : response.getData()) if (d.getDiaryId() == 5001) tpl.add(d);
            }
        });
        claim(tpl.get(0));
        org.robolectric.android.controller.ActivityController<TemplateActivity> tc = Robolectric.buildActivity(TemplateActivity.class).setup();
        opened.add(tc);
        TemplateActivity templates = tc.get();
        TemplateFragment list = null;
        for (Fragment f : templates.getSupportFragmentManager().getFragments()) if (f instanceof TemplateFragment) list = (TemplateFragment) f;
        assertNotNull(list);
        clickItem(list.getView(), m -> m instanceof DiaryModel && ((DiaryModel) m).getDiaryId() == 5001);
        // Clicking the claimed template starts DiaryActivity, and that intent opens the editor,
        // which must load the template titled tpl5001.
        Intent fromTemplate = shadowOf(templates).getNextStartedActivity();
        assertEquals(DiaryActivity.class.getName(), fromTemplate.getComponent().getClassName());
        final DiaryActivity editor = openEditor(fromTemplate);
        waitFor(() -> "tpl5001".equals(editor.getEditor().getTitle()));

        // The same template list is reused. The blank entry's intent must carry a wallpaper model,
        // and the editor it opens starts with nothing to undo.
        clickItem(list.getView(), m -> m instanceof BlankTemplateModel);
        Intent blank = shadowOf(templates).getNextStartedActivity();
        assertNotNull(blank.getSerializableExtra("EXTRA_WALLPAPER_MODEL"));
        DiaryActivity blankEditor = openEditor(blank);
        assertNotNull(blankEditor.getWallpaperModel());
        assertFalse(blankEditor.findViewById(R.id.iv_undo).isEnabled());
    }

    // a template from the shop page is claimed, downloaded and opened in the editor from its detail page
    @Test
    public void templateFromTheShopPageIsClaimedDownloadedAndOpened() {
        org.robolectric.android.controller.ActivityController<TemplateActivity> tc = Robolectric.buildActivity(TemplateActivity.class).setup();
        opened.add(tc);
        TemplateFragment shop = null;
        for (Fragment f : tc.get().getSupportFragmentManager().getFragments()) if (f instanceof TemplateFragment) shop = (TemplateFragment) f;
        ((android.support.v4.view.ViewPager) shop.getView().findViewById(R.id.vp_material)).setCurrentItem(1); // the shop page
        // Template 5001 is clicked without being claimed here, and the test expects it to start
        // the material detail page rather than the editor.
        clickItem(shop.getView(), m -> m instanceof DiaryModel && ((DiaryModel) m).getDiaryId() == 5001);
        Intent toDetail = shadowOf(tc.get()).getNextStartedActivity();
        assertEquals(NewMaterialDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        NewMaterialDetailActivity detail = StandIn.launch(NewMaterialDetailActivity.class, toDetail).get();
        // The action button is pressed twice, each time only after its label matches the expected
        // string: first the free-use label, then the use-now label.
        for (int text : new int[] {R.string.free_use, R.string.use_immediately}) {
            waitFor(() -> detail.getString(text).contentEquals(MaterialDetailTest.button(detail).getText()));
            MaterialDetailTest.button(detail).performClick();
        }
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The follow id list holds Longs, so 5001L is needed. An int 5001 would box to Integer and
        // never equal any element.
        assertTrue(StandIn.await(DiaryApiClient.getInstance().fetchFollowIds("template")).getData().contains(5001L));
        final DiaryActivity editor = openEditor(shadowOf(detail).getNextStartedActivity());
        waitFor(() -> "tpl5001".equals(editor.getEditor().getTitle()));
    }

    @Test
    public void strokeOnThePaintPanelBecomesAPaintElement() {
        // Paint 201 of the color kind is claimed first so it appears in the paint panel.
        claim(first(DiaryApiClient.getInstance().fetchPaints("color", 1, 20), m -> ((PaintMaterialModel) m).getPaintId() == 201));
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        PaintFragment f = fragment(activity, PaintFragment.class);
        assertNotNull(f);
        clickItem(f.getView(), m -> m instanceof PaintMaterialModel && ((PaintMaterialModel) m).getPaintId() == 201);
        // Picking the paint must switch the editor to edit mode 1.
        assertEquals(1, activity.getEditMode());
        // The looper is advanced 300 ms before the guide popup is looked up.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.PopupWindow guide = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        assertTrue(guide instanceof com.elrebex.diary.ui.guide.GuidePopupWindow && guide.isShowing());
        View panel = activity.findViewById(R.id.paint_panel);
        long t = SystemClock.uptimeMillis();
        // One stroke: a down, two moves and an up on the paint panel, 10 ms apart. It must leave
        // exactly one paint element.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 140, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, 140, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(activity, PaintElementView.class));
    }

    // the first editor opens with the menu guide; its second and third steps point at the sticker and then the text item
    @Test
    public void theMenuGuideShowsTheStickerThenTheTextArrowWithItsOwnText() {
        openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        // The guide opened with the first editor is the application's latest popup, and each click
        // on its content view advances it one step.
        View guide = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
        guide.performClick();
        guide.performClick();
        assertTrue(drawn(guide).contains("ic_guide_sticky_arrow") && drawn(guide).contains("ic_guide_sticky_desc"));
        guide.performClick();
        assertTrue(drawn(guide).contains("ic_guide_text_arrow") && drawn(guide).contains("ic_guide_text_desc"));
    }

    private static String drawn(View view) {
        // Drawing onto a 1080x1920 bitmap lets Robolectric's shadow canvas record a text
        // description of what was drawn, which the test searches for drawable names.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    // a bought tape dragged exactly ten tiles long (its 16 px tile is drawn stroke width * 16 / 150 wide) shows ten tiles
    @Test
    public void tapeDraggedAWholeNumberOfTilesLongIsDrawn() {
        // Paint 203 is bought by creating an order and marking it paid in StubState before the
        // editor opens.
        StubState.markPaid(StandIn.await(DiaryApiClient.getInstance().fetchWxOrder(203, "paint")).getData().getPayOrderId());
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        View paints = fragment(activity, PaintFragment.class).getView();
        waitFor(() -> findText(paints, "Tapes") != null);
        // findText returns the label itself; its parent is the tab that takes the click.
        click((View) findText(paints, "Tapes").getParent()); // the tab
        clickItem(paints, m -> m instanceof PaintMaterialModel && ((PaintMaterialModel) m).getPaintId() == 203);
        com.elrebex.diary.ui.paint.PaintPanel panel = (com.elrebex.diary.ui.paint.PaintPanel) activity.findViewById(R.id.paint_panel);
        waitFor(() -> panel.getPaintMaterialModel() != null && panel.getPaintMaterialModel().getPaintId() == 203);
        // A tile is paintWidth * 16 / 150 wide, and ten tiles are added to the start x of 20. For
        // a paint width of 75, a tile is 8 and end is 100.
        float tile = panel.getPaintWidth() * (16 / 150f), end = 20;
        for (int i = 0; i < 10; i++) end += tile;
        // Only a down and a move are sent, so the panel is drawn in the middle of the stroke onto
        // the counting canvas.
        touch(panel, MotionEvent.ACTION_DOWN, 20, 100);
        touch(panel, MotionEvent.ACTION_MOVE, end, 100);
        TileCountingCanvas screen = new TileCountingCanvas();
        panel.draw(screen);
        assertEquals(10, screen.tiles);
    }

    /** A screen that counts the tape tiles drawn on it, and fails instead of drawing without end. */
    static final class TileCountingCanvas extends android.graphics.Canvas {
        /**
         * Counts each call of this one drawBitmap overload; calls to other drawBitmap overloads
         * are not counted.
         */
        int tiles;

        TileCountingCanvas() {
            // The 600x300 bitmap gives the canvas a real surface to draw on.
            super(android.graphics.Bitmap.createBitmap(600, 300, android.graphics.Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(android.graphics.Bitmap bitmap, android.graphics.Rect src, android.graphics.RectF dst, android.graphics.Paint paint) {
            // Fails on the 1001st tile.
            assertTrue("the tape is still being drawn after 1000 tiles", ++tiles <= 1000);
            super.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Test
    public void wallpaperIsSetFromTheWallpaperTab() {
        // Wallpaper 301 of category 31 is claimed so it shows in the wallpaper tab.
        claim(first(DiaryApiClient.getInstance().fetchWallpapers(31, 1, 20), m -> ((WallpaperMaterialModel) m).getWallpaperId() == 301));
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        WallpaperFragment f = fragment(activity, WallpaperFragment.class);
        assertNotNull(f);
        View root = f.getView();
        clickItem(root, m -> m instanceof WallpaperMaterialModel && ((WallpaperMaterialModel) m).getWallpaperId() == 301);
        // Picking it must set both the colour #ffffff and res id 301 on the editor's wallpaper
        // model.
        assertEquals("#ffffff", activity.getWallpaperModel().getColor());
        assertEquals(301, activity.getWallpaperModel().getResId());
    }

    // own photo (pick rc 1020, plain crop rc 1021) becomes the page's background photo
    @Test
    public void ownPhotoBecomesThePageBackground() throws Exception {
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        setOwnPhotoBackground(activity);
    }

    // on a page with a wallpaper and an own background photo, a plain colour is picked and undone: the photo is back
    @Test
    public void undoingABackgroundColourBringsTheOwnPhotoBack() throws Exception {
        claim(first(DiaryApiClient.getInstance().fetchWallpapers(31, 1, 20), m -> ((WallpaperMaterialModel) m).getWallpaperId() == 301));
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        View root = fragment(activity, WallpaperFragment.class).getView();
        clickItem(root, m -> m instanceof WallpaperMaterialModel && ((WallpaperMaterialModel) m).getWallpaperId() == 301);
        // The own photo is added on top of the chosen wallpaper, so the page holds both before the
        // colour is picked.
        setOwnPhotoBackground(activity);
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The colour container fills element_menu_container with a palette, and its first
        // tv_color_item is picked once it exists.
        click(root.findViewById(R.id.color_wallpaper_container));
        View palette = activity.findViewById(R.id.element_menu_container);
        waitFor(() -> palette.findViewById(R.id.tv_color_item) != null);
        click(palette.findViewById(R.id.tv_color_item));
        assertEquals("color", activity.getWallpaperModel().getMode());
        assertFalse(hasBackgroundPhoto(activity));

        // A single undo takes back the colour and must bring back the background photo element.
        click(activity.findViewById(R.id.iv_undo));
        assertTrue("the background photo is back", hasBackgroundPhoto(activity));
    }

    static boolean hasBackgroundPhoto(DiaryActivity activity) {
        // Any PhotoElement marked as wallpaper counts, and one is enough.
        for (EditorElement e : activity.getEditor().getElements()) {
            if (e instanceof com.elrebex.diary.eidtor.element.PhotoElement && ((com.elrebex.diary.eidtor.element.PhotoElement) e).isWallpaper()) return true;
        }
        return false;
    }

    /** The wallpaper tab's own-photo entry: a photo is picked (rc 1020) and plainly cropped (rc 1021), and shows as the background photo. */
    static void setOwnPhotoBackground(DiaryActivity activity) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
        // The wallpaper tab is clicked every time, whether or not its panel was already shown.
        ShadowLooper.idleMainLooper();
        View root = fragment(activity, WallpaperFragment.class).getView();
        waitFor(() -> root.findViewById(R.id.custom_wallpaper_container) != null);
        click(root.findViewById(R.id.custom_wallpaper_container));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1020 marks the pick, and 1021 marks the crop that follows.
        assertEquals(1020, pick.requestCode);
        java.io.File png = new java.io.File(activity.getCacheDir(), "own.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            // A new ARGB_8888 bitmap is all transparent; it is written as PNG so the pick result
            // points at a real image file.
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1021, crop.requestCode);
        org.robolectric.android.controller.ActivityController<PurePhotoCropActivity> cropper = Robolectric.buildActivity(PurePhotoCropActivity.class, crop.intent).setup();
        opened.add(cropper);
        ShadowLooper.idleMainLooper();
        click(cropper.get().findViewById(R.id.tv_confirm));
        // The crop result is passed back by hand, and the wait ends once a background photo
        // element exists.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        waitFor(() -> hasBackgroundPhoto(activity));
    }

    @Test
    public void pagesGrowUpToFiveThenTheVipDialogShows() {
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        View plus = activity.findViewById(R.id.btn_paper_plus);
        // At most 12 clicks. The loop stops as soon as the VIP dialog is the latest dialog, and
        // the assertion after it fails if the dialog never showed.
        for (int i = 0; i < 12 && !(ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog); i++) {
            click(plus);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
        // When the dialog shows, the canvas is 10 half-page widths tall. One minus click removes
        // one half-page width, leaving 9.
        assertEquals(ScreenDimens.getHalfPageWidth() * 10, activity.getEditor().getCanvasHeight());
        click(activity.findViewById(R.id.btn_paper_minus));
        assertEquals(ScreenDimens.getHalfPageWidth() * 9, activity.getEditor().getCanvasHeight());
    }

    // a VIP user (a paid VIP order) grows the page to ten pages, then only a toast refuses more
    @Test
    public void vipPagesGrowUpToTen() {
        // Order 9002 of kind svip is marked paid and the user is refreshed. StandIn.until waits
        // for UserManager to report VIP before the editor opens.
        StubState.markPaid(StandIn.await(DiaryApiClient.getInstance().fetchWxOrder(9002, "svip")).getData().getPayOrderId());
        UserManager.getInstance().refreshUser();
        StandIn.until(() -> UserManager.getInstance().isVip());
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        for (int i = 0; i < 19; i++) click(activity.findViewById(R.id.btn_paper_plus));
        // 19 clicks bring the canvas to 20 half-page widths. The latest toast must be
        // plus_paper_tips formatted with 10, and no VIP dialog may show.
        assertEquals(ScreenDimens.getHalfPageWidth() * 20, activity.getEditor().getCanvasHeight());
        assertEquals(String.format(activity.getString(R.string.plus_paper_tips), 10), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
    }

    @Test
    public void vipOnlyMaterialsAreGatedForUsersWhoAreNotVip() {
        WallpaperMaterialModel vipOnly = new WallpaperMaterialModel();
        vipOnly.setNeedVip(1);
        WallpaperMaterialModel free = new WallpaperMaterialModel();
        free.setNeedVip(0);
        // The user is not VIP, so needVip 1 requires VIP and needVip 0 does not.
        assertFalse(UserManager.getInstance().isVip());
        assertTrue(ModelHelper.isVipRequired(vipOnly));
        assertFalse(ModelHelper.isVipRequired(free));
    }

    // layers and batch delete
    @Test
    public void layersMoveAndMultiSelectDeletesInOneGo() {
        claimFreeStickerGroup();
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        addText(activity, "layer");
        addSticker(activity);
        EditorElement first = activity.getEditor().getElements().getFirst();
        // The text, added first, is selected, moved to the top layer (end of the list) and then
        // back to the bottom layer (start of the list).
        activity.getEditor().setSelected(first);
        click(activity.findViewById(R.id.iv_layer));
        assertTrue(activity.findViewById(R.id.iv_top).isEnabled());
        click(activity.findViewById(R.id.iv_top));
        assertEquals(first, activity.getEditor().getElements().getLast());
        click(activity.findViewById(R.id.iv_bottom));
        assertEquals(first, activity.getEditor().getElements().getFirst());

        click(activity.findViewById(R.id.iv_multi_select));
        // Multi-select is edit mode 2; after the batch delete the mode must return to 0.
        assertEquals(2, activity.getEditMode());
        // frame everything, then tap the close icon drawn at the frame's top-left corner
        View frame = activity.findViewById(R.id.multi_select_view);
        touch(frame, MotionEvent.ACTION_DOWN, 1, 1);
        // Dragging from (1, 1) to one pixel short of the far corner covers the whole frame view.
        touch(frame, MotionEvent.ACTION_MOVE, frame.getWidth() - 1, frame.getHeight() - 1);
        touch(frame, MotionEvent.ACTION_UP, frame.getWidth() - 1, frame.getHeight() - 1);
        // The frame is drawn once to an offscreen bitmap of its own size before the icon is
        // tapped.
        frame.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The smallest x and the smallest y over all element containers give the corner point that
        // is tapped.
        float x = Float.MAX_VALUE, y = Float.MAX_VALUE;
        for (EditorElement e : activity.getEditor().getElements()) {
            x = Math.min(x, e.getContainer().getX());
            y = Math.min(y, e.getContainer().getY());
        }
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_UP, x, y);
        waitFor(() -> activity.getEditor().getElements().isEmpty());
        assertEquals(0, activity.getEditMode());
    }

    // precise mode slows a drag to a fifth; the guide lines show only while dragging
    @Test
    public void preciseModeAndGuideLinesWhileDragging() {
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        addText(activity, "drag");
        View element = activity.getEditor().getElements().getLast().getContainer();
        click(activity.findViewById(R.id.iv_precise_mode));
        click(activity.findViewById(R.id.iv_auxiliary_line));
        View page = activity.getScrollView();
        View lines = activity.findViewById(R.id.auxiliary_line_view);
        // The container's x before the drag, used as the reference for the move.
        float x0 = element.getX();
        float x = x0 + element.getWidth() / 2f, y = element.getY() + element.getHeight() / 2f - page.getScrollY();
        touch(page, MotionEvent.ACTION_DOWN, x, y);
        touch(page, MotionEvent.ACTION_MOVE, x + 50, y);
        touch(page, MotionEvent.ACTION_MOVE, x + 100, y);
        assertEquals(View.VISIBLE, lines.getVisibility());
        touch(page, MotionEvent.ACTION_UP, x + 100, y);
        assertEquals(View.GONE, lines.getVisibility());
        // The finger moves 100 px in all; a fifth of that is 20 px, checked to within 1 px.
        assertEquals(x0 + 20, element.getX(), 1);
    }

    static void touch(View view, int action, float x, float y) {
        // Each call builds its own event, with the down time equal to the event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    // a paid typeface used by the diary leads to payment
    @Test
    public void paidTypefaceLeadsToThePaymentScreen() {
        // Only typeface 402 of category 41 is kept and handed to the editor's font list.
        final List<TypefaceMaterialModel> paid = new ArrayList<>();
        await(DiaryApiClient.getInstance().fetchTypefaces(41, 1, 20), new ApiSubscriber<BaseResponse<List<TypefaceMaterialModel>>>() {
            @Override
            public void onNext(BaseResponse<List<TypefaceMaterialModel>> response) {
                for (TypefaceMaterialModel t : response.getData()) if (t.getTypefaceId() == 402) paid.add(t);
            }
        });
        DiaryActivity activity = openEditor(new Intent(BaseApplication.getInstance(), DiaryActivity.class));
        activity.setTypefaceList(paid);
        // Clicking the first typeface item must start PaymentMethodActivity with that model as
        // EXTRA_MATERIAL_MODEL.
        clickItem(activity.findViewById(R.id.fl_font_container), m -> m instanceof TypefaceMaterialModel);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.elrebex.diary.activity.pay.PaymentMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(402, ((TypefaceMaterialModel) pay.getSerializableExtra("EXTRA_MATERIAL_MODEL")).getTypefaceId());
    }
}
