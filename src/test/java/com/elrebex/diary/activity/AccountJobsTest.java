/*
 * Drives each account job end to end through the real screens under Robolectric, with the API
 * client pointed at the StubServer. Setup (logging in, making accounts) goes through
 * DiaryApiClient and the shared UserManager session; the part under test goes through taps on
 * views. Outcomes are read back from toasts, started intents and fresh server queries. Background
 * work ends asynchronously, so each step waits with until() before asserting. Every launched
 * screen is recorded in screens and torn down after the test, so no test sees another's state.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.fragment.UserInfoEditFragment;
import com.elrebex.diary.fragment.UserInfoFragment;
import com.elrebex.diary.ui.user.ThirdAccountLayout;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.PasswordEncryptor;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.BindMessageModel;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import rx.Observable;
import stubserver.StubServer;

/** The account jobs (log in, register, reset, bind, log out, profile) through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One shared generator for newPhone(); numbers are not repeatable between runs.
     */
    private static final Random RANDOM = new Random();

    /**
     * Runs before every test, so each test starts against a fresh server URL and with no session.
     */
    @Before
    public void pointTheClientAtTheStandInServer() {
        // StubServer.start() returns the base URL; it is stored under the key the client reads for
        // its base URL.
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        // Clears any session left by an earlier test, so isLogin() starts false and waits on it
        // are meaningful.
        UserManager.getInstance().logout();
    }

    /** Screens still open at the end are closed, so none of them hears the next test's broadcasts. */
    @After
    public void closeTheScreens() {
        // Each screen is taken through pause, stop and destroy in lifecycle order.
        for (ActivityController<?> screen : screens) {
            try {
                // A RuntimeException from one screen is swallowed so the remaining screens are
                // still closed.
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        screens.clear();
    }

    // ---- helpers --------------------------------------------------------------------------

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Records the controller for closeTheScreens before setup() takes the screen through create,
     * start, resume and visible; callers use get() for the activity.
     */
    private <T extends Activity> ActivityController<T> launch(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup();
    }

    /**
     * Builds an 11-digit number: "139" plus the random value zero-padded to eight digits, so
     * nextInt returning 4521 gives "13900004521". A fresh number per call keeps accounts made by
     * different tests apart.
     */
    private static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Runs the main looper until the condition holds (calls finish on background threads). */
    private static void until(String what, Callable<Boolean> condition) {
        try {
            StandIn.until(condition);
        } catch (AssertionError e) {
            // Rethrows with the label so a timeout names the step that was awaited, keeping the
            // original error as its cause.
            throw new AssertionError("timed out waiting: " + what, e);
        }
    }

    /**
     * Subscribes, waits until the first value or error arrives, throws the first error as an
     * AssertionError and otherwise returns the first value. The lists are final holders the
     * callbacks and the wait condition can both reach.
     */
    private static <T> T call(Observable<T> observable) {
        final List<T> out = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        observable.subscribe(new ApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                out.add(t);
            }

            @Override
            public void onError(Throwable e) {
                errors.add(e);
            }
        });
        // Either outcome ends the wait, so a failing call is reported rather than left to time
        // out.
        until("the call", () -> !out.isEmpty() || !errors.isEmpty());
        if (!errors.isEmpty()) throw new AssertionError(errors.get(0));
        return out.get(0);
    }

    /**
     * Asks the server to issue a code of the given type ("register" here) for the phone; the
     * passkey is the encrypted phone joined with a fixed string, lower-cased.
     */
    private static ValidateCodeModel sendCode(String phone, String type) {
        String passkey = PasswordEncryptor.encrypt(phone + "YOUR_SALT_HERE").toLowerCase();
        return call(DiaryApiClient.getInstance().fetchValidateCode(phone, passkey, type)).getData();
    }

    /** A phone account made on the server, as a registration elsewhere would leave it. */
    private static UserInfo registerOnServer(String phone, String password) {
        // The code must be requested first: the server returns a validateId with it, and
        // lastCode(phone) only has a value after that request.
        ValidateCodeModel code = sendCode(phone, "register");
        return call(DiaryApiClient.getInstance().fetchUserByThird(code.validateId, StubServer.lastCode(phone),
                PasswordEncryptor.encrypt(password))).getData();
    }

    /**
     * Puts the user into the app's session the way a successful login does, with no screen
     * involved.
     */
    private static void loginAs(UserInfo user) {
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);
    }

    /** A QQ account made on the server, as the platform login would leave it. */
    private static LoginUserInfo qqAccountOnServer(String openId) {
        // Logs in on the server with the platform type "qq" and the given open id; the returned
        // user is what loginAs takes.
        return call(DiaryApiClient.getInstance().login(openId, "", "qq", "qq-token", "device")).getData();
    }

    private static BindMessageModel bindMessage() {
        return call(DiaryApiClient.getInstance().fetchBindMessage()).getData();
    }

    /**
     * Reports true on any value and false on any error, so every failure, not only a refused
     * password, reads as "does not work".
     */
    private static boolean passwordLoginWorks(String phone, String password) {
        final List<Boolean> out = new ArrayList<>();
        DiaryApiClient.getInstance().fetchUserInfoByPhone(phone, PasswordEncryptor.encrypt(password), "android")
                .subscribe(new ApiSubscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfo> r) {
                        out.add(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        out.add(false);
                    }
                });
        until("password login", () -> !out.isEmpty());
        return out.get(0);
    }

    /**
     * Sets the text directly, with no focus or key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener handled it, so a view with no listener
     * fails here. Idling the main looper then runs whatever the click posted.
     */
    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the id up under the given root, so it can read a view inside a dialog, an item or a
     * decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The intent is usually one a screen started, pulled from the shadow; Robolectric does not
     * launch it, so it is launched here.
     */
    private RegisterOrBindActivity openRegisterOrBind(Intent intent) {
        return launch(Robolectric.buildActivity(RegisterOrBindActivity.class, intent)).get();
    }

    /** Asks for a code on the register/bind/reset screen and types the one the server issued. */
    private void requestAndTypeCode(RegisterOrBindActivity screen, String phone) {
        // The phone goes in before the tap, since the code request is sent for the number in the
        // field.
        type(screen, R.id.et_phone_number, phone);
        click(screen, R.id.tv_get_validate_code);
        // Waits for the toast the screen shows once the code is sent; only then does the server
        // hold a code for this phone.
        until("the code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code goes into the same screen's code field, ready for the confirm tap.
        type(screen, R.id.et_verification_code, StubServer.lastCode(phone));
    }

    /**
     * The EXTRA_VALIDATE_CODE_TYPE value picks the screen's mode; the tests pass "register" and
     * "bind".
     */
    private static Intent intentFor(Class<?> cls, String validateType) {
        Intent intent = new Intent(BaseApplication.getInstance(), cls);
        intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", validateType);
        return intent;
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = newPhone();
        // The account is made through the API first, so only the login screen is under test.
        UserInfo registered = registerOnServer(phone, "secret1");

        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);

        // Login finishes on a background thread, so the session is polled rather than read right
        // after the tap.
        until("logged in", () -> UserManager.getInstance().isLogin());
        assertEquals(registered.getId(), UserManager.getInstance().getUserId());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        String phone = newPhone();
        UserInfo registered = registerOnServer(phone, "secret1");

        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        // The toggle switches the screen to code login; its label then offers the password mode,
        // which the next line checks.
        click(login, R.id.tv_checkout_login_type); // to code login
        assertEquals("密码登录", text(login.getWindow().getDecorView(), R.id.tv_checkout_login_type));
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.tv_verification_code);
        until("the code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // In code mode the code is typed into the et_password field, which serves both modes.
        type(login, R.id.et_password, StubServer.lastCode(phone));
        click(login, R.id.tv_login);

        until("logged in", () -> UserManager.getInstance().isLogin());
        assertEquals(registered.getId(), UserManager.getInstance().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void platformLoginsSayThePlatformIsNotThere() {
        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        // The icons are drawn, not child views; the layout hands each tap to the screen as these calls.
        ThirdAccountLayout.OnThirdAccountIconClickListener icons = login;
        icons.onQQClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        icons.onWechatClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        icons.onWeiboClick();
        // Unlike QQ and WeChat, which answer at once, the Weibo tap answers asynchronously, so its
        // toast is awaited.
        until("weibo answers", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not available"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithPhone() {
        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        click(login, R.id.tv_register);
        // Robolectric records the start instead of opening the screen, so the intent is taken from
        // the shadow and launched by hand below.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterOrBindActivity.class.getName(), started.getComponent().getClassName());

        String phone = newPhone();
        // The screen comes up in register mode from the started intent, as the confirm label
        // checked next shows.
        RegisterOrBindActivity register = openRegisterOrBind(started);
        assertEquals("注册", text(register.getWindow().getDecorView(), R.id.tv_confirm));
        requestAndTypeCode(register, phone);
        type(register, R.id.et_password, "secret1");
        click(register, R.id.tv_confirm);

        until("registered", () -> UserManager.getInstance().isLogin());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(register.isFinishing());
        // A password login made straight to the server proves the registration stored "secret1".
        assertTrue(passwordLoginWorks(phone, "secret1"));
    }

    @Test
    public void resetThePassword() {
        String phone = newPhone();
        registerOnServer(phone, "secret1");

        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        click(login, R.id.tv_forget_password);
        RegisterOrBindActivity reset = openRegisterOrBind(shadowOf(login).getNextStartedActivity());
        assertEquals("重置密码", text(reset.getWindow().getDecorView(), R.id.tv_confirm));
        requestAndTypeCode(reset, phone);
        type(reset, R.id.et_password, "secret2");
        click(reset, R.id.tv_confirm);

        // A reset does not log in, so the screen finishing is the signal it is done.
        until("reset", () -> reset.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Both checks go to the server: the old password is refused and the new one accepted.
        assertFalse(passwordLoginWorks(phone, "secret1"));
        assertTrue(passwordLoginWorks(phone, "secret2"));
    }

    @Test
    public void bindThenChangeThePhoneFromTheAccountScreen() {
        // A QQ account has no phone, so the phone item offers binding.
        loginAs(qqAccountOnServer("qq-" + newPhone()));
        ActivityController<AccountManagerActivity> screen = launch(Robolectric.buildActivity(AccountManagerActivity.class));
        AccountManagerActivity account = screen.get();
        // The item's description is filled in after an async status fetch, so it is awaited.
        until("bind status", () -> "绑定手机".equals(itemDesc(account, R.id.item_phone)));
        click(account, R.id.item_phone);
        RegisterOrBindActivity bind = openRegisterOrBind(shadowOf(account).getNextStartedActivity());
        assertEquals("绑定", text(bind.getWindow().getDecorView(), R.id.tv_confirm));

        String phone = newPhone();
        requestAndTypeCode(bind, phone);
        click(bind, R.id.tv_confirm);

        until("bound", () -> bind.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The bind is checked against the server, not against the screen.
        BindMessageModel stored = bindMessage();
        assertTrue(stored.isBindPhone);
        assertEquals(phone, stored.phoneNumber);

        // Back on the account screen the phone can be changed.
        screen.pause().resume();
        // The pause/resume cycle stands for returning from the bind screen; the label offering a
        // change of phone is then awaited.
        until("bind status", () -> "更换绑定".equals(itemDesc(account, R.id.item_phone)));
        click(account, R.id.item_phone);
        RegisterOrBindActivity change = openRegisterOrBind(shadowOf(account).getNextStartedActivity());
        assertEquals("更换绑定", text(change.getWindow().getDecorView(), R.id.tv_confirm));
        String newPhone = newPhone();
        requestAndTypeCode(change, newPhone);
        click(change, R.id.tv_confirm);
        until("changed", () -> change.isFinishing());
        assertEquals(newPhone, bindMessage().phoneNumber);
    }

    @Test
    public void unbindAPlatformFromTheAccountScreen() {
        String phone = newPhone();
        loginAs(registerOnServer(phone, "secret1"));
        // Adds a Weibo ("sina") login to the logged-in phone account, so the Weibo item reads as
        // unbindable.
        call(DiaryApiClient.getInstance().fetchRawByPhone("wb-" + phone, "", "sina")); // as the platform would answer

        AccountManagerActivity account = launch(Robolectric.buildActivity(AccountManagerActivity.class)).get();
        until("bind status", () -> "解绑".equals(itemDesc(account, R.id.item_weibo)));
        assertEquals("绑定", itemDesc(account, R.id.item_qq));
        click(account, R.id.item_weibo);
        // Unbinding first asks for confirmation; tv_save is the confirm button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("解绑帐号后，该手帐账号将无法用此方式登录", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        assertTrue(confirm.findViewById(R.id.tv_save).performClick());

        // The unbind is async; after the toast both the item label and the server show Weibo
        // unbound.
        until("unbound", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定", itemDesc(account, R.id.item_weibo));
        assertFalse(bindMessage().isBindSina);

        // Binding goes through the platform, which is not there: the screen says so.
        click(account, R.id.item_qq);
        // The QQ tap answers that the platform is not there, and the server shows QQ still
        // unbound.
        until("qq answers", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not available"));
        assertFalse(bindMessage().isBindQQ);
    }

    /**
     * Reads the tv_desc text inside the item with the given id, where the account screen shows
     * each item's bind state.
     */
    private static String itemDesc(Activity activity, int id) {
        View item = activity.findViewById(id);
        return text(item, R.id.tv_desc);
    }

    @Test
    public void logOutByHand() {
        // Logs out through the settings screen, then checks that the server dropped the token as
        // well.
        UserInfo user = registerOnServer(newPhone(), "secret1");
        loginAs(user);

        SettingsActivity settings = launch(Robolectric.buildActivity(SettingsActivity.class)).get();
        click(settings, R.id.tv_login_out);

        until("logged out", () -> settings.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        // The server forgot the token too: a call sent with it is turned away.
        loginAs(user);
        // Only errors are collected; a value would leave the list empty, and the wait would time
        // out.
        final List<Throwable> errors = new ArrayList<>();
        DiaryApiClient.getInstance().fetchBindMessage().subscribe(new ApiSubscriber<BaseResponse<BindMessageModel>>() {
            @Override
            public void onNext(BaseResponse<BindMessageModel> r) {
            }

            @Override
            public void onError(Throwable e) {
                errors.add(e);
            }
        });
        until("answer", () -> !errors.isEmpty());
        // The error must be a retrofit2.HttpException with code 331; any other error type fails
        // the cast.
        assertEquals(331, ((retrofit2.HttpException) errors.get(0)).code());
    }

    @Test
    public void aLoggedOutCodeFromTheServerOpensTheLogin() {
        // A session the server never issued: id 99 and a token it will reject.
        UserInfo stale = new UserInfo();
        stale.setId(99);
        stale.setAppToken("a-token-the-server-never-issued");
        loginAs(stale);

        AccountManagerActivity account = launch(Robolectric.buildActivity(AccountManagerActivity.class)).get();
        // The account screen's first call is refused, and the app ends the session on its own.
        until("logged out", () -> !UserManager.getInstance().isLogin());
        // The app answers by starting UserActivity with status 331, the code the server used for
        // the token refused in logOutByHand.
        Intent user = shadowOf(account).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(331, user.getIntExtra("status", -1));

        // UserActivity launched with that intent goes straight on to the login screen.
        UserActivity host = launch(Robolectric.buildActivity(UserActivity.class, user)).get();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The toast is posted with a delay, so the main looper's clock is run 600 ms forward
        // before the toast is read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(host.getString(R.string.login_token_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editTheProfile() {
        String phone = newPhone();
        UserInfo user = registerOnServer(phone, "secret1");
        loginAs(user);

        // UserActivity hosts the profile; each item tap opens a page or control inside it.
        UserActivity host = launch(Robolectric.buildActivity(UserActivity.class)).get();
        // name, through the edit page
        click(host, R.id.name_item);
        EditText name = host.findViewById(R.id.et_name);
        assertTrue(name.isShown());
        name.setText("新名字");
        // tv_right on the edit page keeps the edit and returns to the profile.
        clickIn(host, UserInfoEditFragment.class, com.ysshishizhushou.cufukc.R.id.tv_right);
        // description, through the same page
        click(host, R.id.desc_item);
        EditText desc = host.findViewById(R.id.et_desc);
        desc.setText("一段简介");
        clickIn(host, UserInfoEditFragment.class, com.ysshishizhushou.cufukc.R.id.tv_right);
        // sex, from the option list
        click(host, R.id.sex_item);
        // The sex options open as a popup window, found through the application shadow.
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(options);
        // Picks the option by its label; the server later holds sex 1 for it.
        clickText(options.getContentView(), "女");
        // birthday, from the date dialog
        click(host, R.id.age_item);
        // The birthday item opens a dialog holding a DatePicker and a btn_ok button.
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) birthday.findViewById(R.id.datepicker)).updateDate(2000, 1, 1);
        assertTrue(birthday.findViewById(R.id.btn_ok).performClick());

        // Closing the profile with iv_close saves all edits to the server and finishes the host.
        clickIn(host, UserInfoFragment.class, com.ysshishizhushou.cufukc.R.id.iv_close);
        until("saved", () -> host.isFinishing());

        // A fresh server read checks that the closing save sent every change.
        UserInfo stored = call(DiaryApiClient.getInstance().fetchUserInfo(user.getId())).getData();
        assertEquals("新名字", stored.getName());
        assertEquals("一段简介", stored.getDesc());
        // Only the age is stored, in whole years since the picked day: if this year's 1 February
        // has not come yet, the age is one less than the year difference.
        assertEquals(1, stored.getSex());
        // the picker's month is zero-based: (2000, 1, 1) is 1 February 2000
        assertEquals(java.time.Period.between(java.time.LocalDate.of(2000, 2, 1), java.time.LocalDate.now()).getYears(), stored.getAge());
    }

    @Test
    public void aPickedBirthdayIsStoredAsTheAgeInWholeYears() {
        // Two pickings check both sides of the birthday boundary.
        UserInfo user = registerOnServer(newPhone(), "secret1");
        loginAs(user);
        java.time.LocalDate today = java.time.LocalDate.now();

        UserActivity host = launch(Robolectric.buildActivity(UserActivity.class)).get();
        // 30 years ago tomorrow: not 30 yet
        pickBirthday(host, today.minusYears(30).plusDays(1));
        // The profile shows the age at once: a birthday tomorrow, 30 years back, gives 29, since
        // whole years are counted.
        assertEquals("29", text(host.findViewById(R.id.age_item), R.id.tv_info_value));
        // this day in 2000, a leap year: the birthday is today
        pickBirthday(host, today.withYear(2000));
        clickIn(host, UserInfoFragment.class, com.ysshishizhushou.cufukc.R.id.iv_close);
        until("saved", () -> host.isFinishing());

        // With the birthday falling today the age is exactly the year difference.
        assertEquals(today.getYear() - 2000, call(DiaryApiClient.getInstance().fetchUserInfo(user.getId())).getData().getAge());
    }

    /** Opens the profile's date dialog, sets the day on its picker (zero-based month) and confirms. */
    private static void pickBirthday(Activity host, java.time.LocalDate day) {
        // The picked day is sent as the picker's zero-based month, getMonthValue() - 1, so March,
        // month value 3, becomes 2.
        click(host, R.id.age_item);
        // Takes the most recent dialog, the one the tap just opened.
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) birthday.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        assertTrue(birthday.findViewById(R.id.btn_ok).performClick());
    }

    @Test
    public void changeTheAvatar() throws Exception {
        UserInfo user = registerOnServer(newPhone(), "secret1");
        loginAs(user);
        // Writes a 64 by 64 PNG with ImageIO on the test JVM, so the crop screen has a real image
        // file to load.
        File photo = new File(BaseApplication.getInstance().getFilesDir(), "face.png");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", photo);
        // Registers the provider under the "media" authority, so the app's photo queries reach it.
        Robolectric.setupContentProvider(OnePhotoMediaStore.class, "media");
        // Set before the profile opens, since the album reads the path when it queries.
        OnePhotoMediaStore.path = photo.getPath();

        UserActivity host = launch(Robolectric.buildActivity(UserActivity.class)).get();
        click(host, R.id.iv_avatar);
        RecyclerView album = host.findViewById(R.id.rv_photo_list);
        assertTrue(album.isShown());
        // RecyclerView creates its item views only during layout, so it is measured and laid out
        // at 480 by 800 by hand before an item is taken.
        album.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        album.layout(0, 0, 480, 800);
        // Taps the photo in the first item, the one row the provider returns.
        assertTrue(album.getChildAt(0).findViewById(R.id.iv_photo).performClick());
        ShadowLooper.idleMainLooper();

        // The pick starts PhotoCropActivity for a result; the request is read back so the result
        // can be handed to the host later.
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is launched by hand from the recorded intent and its main looper is idled,
        // so the tap on tv_right reaches a ready screen.
        PhotoCropActivity cropper = launch(Robolectric.buildActivity(PhotoCropActivity.class, crop.intent)).get();
        ShadowLooper.idleMainLooper();
        assertTrue(cropper.findViewById(com.ysshishizhushou.cufukc.R.id.tv_right).performClick());
        until("uploaded", () -> cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop screen uploads and returns the image URL in EXTRA_USER_IMG; the server already
        // holds that URL.
        String url = shadowOf(cropper).getResultIntent().getStringExtra("EXTRA_USER_IMG");
        assertEquals(url, call(DiaryApiClient.getInstance().fetchUserInfo(user.getId())).getData().getUserImg());

        // Hands the crop result back to the host as onActivityResult, as the system would.
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        clickIn(host, UserInfoFragment.class, com.ysshishizhushou.cufukc.R.id.iv_close);
        until("saved", () -> host.isFinishing());
        // After the closing save, the local session holds the same URL as the server.
        assertEquals(url, UserManager.getInstance().getUserInfo().getUserImg());
    }

    /** The device's photo store, holding one photo. */
    public static class OnePhotoMediaStore extends ContentProvider {
        /**
         * Shared static; the test sets it before the album queries.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the projection, selection and sort, always returning one row with id 1 and
            // the set path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{1, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports as PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, while delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clicks the view with the given id in the first fragment of the given class in the host's
     * support fragment manager, then idles the looper. Fails naming the class if no such fragment
     * is there.
     */
    private static void clickIn(FragmentActivity host, Class<?> fragment, int id) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                assertTrue(f.getView().findViewById(id).performClick());
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /**
     * Searches depth first for a TextView whose text equals the given text and clicks it.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            ShadowLooper.idleMainLooper();
            return;
        }
        // A non-matching group is searched child by child; any other view ends the search at that
        // node.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void loginScreenChecksThePhoneThePasswordAndTheCode() {
        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        // Ten digits starting with 2: the screen refuses the format with a toast before anything
        // else.
        type(login, R.id.et_phone_number, "2380013800");
        click(login, R.id.tv_login);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        registerOnServer(phone, "secret1");
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password goes to the server, so its toast, text starting with 365, is awaited.
        type(login, R.id.et_password, "wrong-1");
        click(login, R.id.tv_login);
        until("wrong password", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("365"));

        click(login, R.id.tv_checkout_login_type);
        click(login, R.id.tv_verification_code);
        until("the code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String right = StubServer.lastCode(phone);
        // Picks a code sure to differ from the issued one: "111111" if the server sent "000000",
        // otherwise "000000".
        type(login, R.id.et_password, right.equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login);
        // The refused code gives a toast starting with 363; the screen stays open with no session.
        until("wrong code", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("363"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnregisteredPhoneIsSentToRegistration() {
        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class)).get();
        // A fresh number never registered, so the login is refused and the screen sends the user
        // to register.
        String phone = newPhone();
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        until("sent on", () -> "请先注册".equals(ShadowToast.getTextOfLatestToast()));
        Intent started = shadowOf(login).getNextStartedActivity();
        // The started screen comes in register mode with the typed phone carried over in
        // EXTRA_PHONE_NUMBER.
        assertEquals("register", started.getStringExtra("EXTRA_VALIDATE_CODE_TYPE"));
        assertEquals(phone, started.getStringExtra("EXTRA_PHONE_NUMBER"));
    }

    @Test
    public void registrationNeedsASixToTwelveCharacterPassword() {
        RegisterOrBindActivity register = openRegisterOrBind(intentFor(RegisterOrBindActivity.class, "register"));
        String phone = newPhone();
        requestAndTypeCode(register, phone);
        // Five characters, one below the minimum of six; the check and its toast come at once on
        // the tap, with no wait.
        type(register, R.id.et_password, "12345");
        click(register, R.id.tv_confirm);
        assertEquals("请输入6-12位密码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void aPhoneBoundToAnotherAccountIsRefused375() {
        String taken = newPhone();
        // The phone is taken by a separate account; the bind below comes from a different QQ
        // account.
        registerOnServer(taken, "secret1");
        loginAs(qqAccountOnServer("qq-" + newPhone()));

        Intent intent = intentFor(RegisterOrBindActivity.class, "bind");
        RegisterOrBindActivity bind = openRegisterOrBind(intent);
        type(bind, R.id.et_phone_number, taken);
        click(bind, R.id.tv_get_validate_code);
        // Checks for null first, since no dialog may exist yet, then that it is showing and has
        // the tv_content view read next.
        until("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("此手机号已被绑定，请登录帐号解绑后方可重新绑定",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        assertFalse(bindMessage().isBindPhone);
    }

    @Test
    public void theBindRightAfterALoginCanBeSkipped() {
        loginAs(qqAccountOnServer("qq-" + newPhone()));
        Intent intent = intentFor(RegisterOrBindActivity.class, "bind");
        // With EXTRA_BIND_AFTER_LOGIN the bind screen hides its close button and offers a skip on
        // tv_right.
        intent.putExtra("EXTRA_BIND_AFTER_LOGIN", true);
        RegisterOrBindActivity bind = openRegisterOrBind(intent);
        assertEquals(View.GONE, bind.findViewById(R.id.iv_close).getVisibility());
        assertEquals("跳过", text(bind.getWindow().getDecorView(), R.id.tv_right));
        click(bind, R.id.tv_right);
        assertTrue(bind.isFinishing());
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(bindMessage().isBindPhone);
    }

    @Test
    public void theLastWayToLogInCannotBeUnbound370() {
        String openId = "qq-" + newPhone();
        // Builds an account with two logins: QQ, then Weibo ("sina") added through
        // fetchRawByPhone.
        LoginUserInfo user = qqAccountOnServer(openId);
        loginAs(user);
        call(DiaryApiClient.getInstance().fetchRawByPhone("wb-" + openId, "", "sina"));
        // Logged in by Weibo; then Weibo is unbound elsewhere, leaving QQ alone.
        LoginUserInfo again = call(DiaryApiClient.getInstance().login("wb-" + openId, "", "sina", "t", "device")).getData();
        loginAs(again);
        // Drops the Weibo login while the session is still a Weibo one, leaving QQ as the only way
        // in.
        call(DiaryApiClient.getInstance().fetchRawByToken("sina"));

        AccountManagerActivity account = launch(Robolectric.buildActivity(AccountManagerActivity.class)).get();
        until("bind status", () -> "解绑".equals(itemDesc(account, R.id.item_qq)));
        click(account, R.id.item_qq);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick());
        // The refusal comes as a toast starting with 370, and both the label and the server keep
        // QQ bound.
        until("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("370"));
        assertEquals("解绑", itemDesc(account, R.id.item_qq));
        assertTrue(bindMessage().isBindQQ);
    }
}
