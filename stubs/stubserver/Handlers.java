// Stand-in for the app's backend (test server): the router table and the endpoint handlers of the
// stand-in diary server, one per path of the app's DiaryApi that the app calls (see
// /work/shared/maps/server-api.md). State lives in Db; the plumbing is in StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.Db.Err;
import stubserver.StubServer.Out;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static stubserver.StubServer.*;

final class Handlers {
    interface Fn { Out apply(Req r) throws Exception; }

    static final class Route {
        final boolean auth; final Fn fn;
        Route(boolean auth, Fn fn) { this.auth = auth; this.fn = fn; }
    }

    final Map<String, Route> routes = new HashMap<>();
    private final Db db;

    private void pub(String path, Fn fn) { routes.put(path, new Route(false, fn)); }
    private void auth(String path, Fn fn) { routes.put(path, new Route(true, fn)); }

    Handlers(Db db) {
        this.db = db;
        // user, login, account
        pub("/user/login.api", this::thirdLogin);
        auth("/user/loginout.api", r -> { db.tokens.remove(r.token); return ok(null); });
        pub("/user/validateCodeLogin.api", this::codeLogin);
        pub("/user/phoneRegister.api", this::register);
        pub("/user/passwordLogin.api", this::passwordLogin);
        pub("/user/resetPassword.api", this::resetPassword);
        pub("/user/getValidateCode.api", this::validateCode);
        auth("/user/bindThirdPlatform.api", this::bindThird);
        auth("/user/unbindThirdPlatform.api", this::unbindThird);
        pub("/user/phoneBind.api", this::bindPhone);
        auth("/user/getBindMessage.api", this::bindMessage);
        auth("/user/getUserInfo.api", this::userInfo);
        pub("/user/getOthersUserInfo.api", r -> ok(db.userView(r.num("userId"), r.user)));
        auth("/user/updateUserInfo.api", this::updateUser);
        auth("/user/uploadUserHeadImg.api", this::avatar);
        pub("/user/getUserLastLogin.api", this::lastLogins);
        // social and user shares
        auth("/user/saveFollow.api", this::follow);
        auth("/user/deleteFollow.api", r -> { db.following.getOrDefault(r.me(), new HashSet<>()).remove(r.num("userId")); return ok(0); });
        pub("/user/getFans.api", r -> users(r, u -> db.follows(u, r.num("userId"))));
        pub("/user/getFollowUsers.api", r -> users(r, u -> db.follows(r.num("userId"), u)));
        auth("/user/report.api", this::report);
        pub("/userShare/getUserShare.api", r -> ok(db.shareView(share(r.num("userShareId")), r.user)));
        auth("/userShare/saveUserShare.api", this::saveShare);
        pub("/userShare/getUserShareCount.api", r -> ok(counts("share", share(r.num("userShareId")), r.user)));
        auth("/userShare/userShareLike.api", r -> ok(like("share", share(r.num("userShareId")), r.me())));
        auth("/userShare/deleteUserShare.api", r -> { own(share(r.num("userShareId")), r); db.shares.remove(r.num("userShareId")); return ok(1); });
        auth("/userShare/reportUserShare.api", r -> { share(r.num("userShareId")); return storeReport(r, "share"); });
        // diaries
        pub("/diary/getOneDiary.api", this::getDiary);
        pub("/diary/getRecommendDiaryList.api", r -> list(views(Db.filter(db.diaries.values(), db::isPublic), r, Db.byDesc("recommendStatus").thenComparing(Db.byDesc("publishDatetime")), false), r));
        pub("/diary/getTodayRecommendDiary.api", this::todayDiary);
        pub("/user/getFollowDiaries.api", r -> list(views(Db.filter(db.diaries.values(), d -> db.isPublic(d) && r.user != null && db.follows(r.user, Db.owner(d))), r, Db.byDesc("publishDatetime"), true), r));
        pub("/user/getOthersDiaryList.api", r -> list(views(Db.filter(db.diaries.values(), d -> Db.owner(d) == r.num("userId") && db.visible(d, r.user)), r,
                "hot".equals(r.str("sortType")) ? Comparator.comparingInt((JsonObject d) -> -db.likeSet("diary", d.get("diaryId").getAsLong()).size()) : Db.byDesc("publishDatetime"), true), r));
        pub("/diary/getDiaryAllCount.api", r -> ok(counts("diary", db.diary(r.num("diaryId")), r.user)));
        auth("/user/like.api", r -> ok(like("diary", db.diary(r.num("diaryId")), r.me())));
        auth("/user/collection.api", this::collect);
        auth("/user/batchUnCollection.api", r -> { int n = 0; for (long id : Db.longs(r.str("diaryIdListString"))) if (collected(r.me()).remove(id)) n++; return ok(n); });
        pub("/diary/click.api", r -> { JsonObject d = db.diaries.get(r.num("id")); if (d != null) d.addProperty("_clicks", d.has("_clicks") ? d.get("_clicks").getAsInt() + 1 : 1); return ok(null); });
        pub("/diary/shareDiary.api", r -> text(db.base + "/diary/" + db.diary(r.num("diaryId")).get("diaryId").getAsLong()));
        pub("/diary/getShareDiary.api", this::shareDiaryUrl);
        auth("/user/saveDiaryInfo.api", this::saveDiaryInfo);
        auth("/user/v1/uploadUserDiary.api", this::uploadDiary);
        pub("/diary/u", r -> text(db.base + "/res/"));
        pub("/user/uploadFile", r -> ok(storeFile(r.files.get("file"), "upload")));
        auth("/user/getDeletedDiaryList.api", r -> list(views(Db.filter(db.diaries.values(), d -> Db.deleted(d) && Db.owner(d) == r.me()), r, Db.byDesc("_deletedAt"), false), r));
        auth("/user/recoveryDeletedDiary.api", this::recover);
        auth("/diary/deleteDiary", this::deleteDiaries);
        auth("/shop/saveDiaryAsTemplate.api", this::saveAsTemplate);
        auth("/user/diaryMaterial.api", this::diaryMaterial);
        // comments (one path family, the target named by which id is present)
        pub("/diary/getDiscussList.api", this::comments);
        pub("/diary/getReplyList.api", this::replies);
        auth("/diary/saveDiscuss.api", this::saveComment);
        pub("/diary/getDiscuss.api", r -> ok(db.commentView(comment(r.num("discussId")), r.user)));
        auth("/diary/deleteDiscuss.api", this::deleteComment);
        auth("/user/reportDiscuss.api", r -> { comment(r.num("discussId")); return storeReport(r, "discuss"); });
        // diary books
        auth("/user/v1/getUserDiaryBooks.api", r -> ok(array(db.bookOrder.getOrDefault(r.me(), new ArrayList<>()).stream().map(id -> db.bookView(db.books.get(id), r.user)).collect(Collectors.toList()))));
        auth("/user/getUserDiaries.api", r -> ok(array(views(db.bookDiaries(own(db.book(r.num("diaryBookId")), r)), r, null, false))));
        pub("/user/getOthersDiaryBooks.api", this::othersBooks);
        pub("/user/getOthersDiaries.api", this::othersBookDiaries);
        pub("/diaryBook/getDiaryBookById.api", r -> ok(db.bookView(visibleBook(r.num("diaryBookId"), r), r.user)));
        pub("/diaryBook/getDiaryBookCount.api", r -> ok(counts("book", visibleBook(r.num("diaryBookId"), r), r.user)));
        auth("/diaryBook/diaryBookLike.api", r -> ok(like("book", visibleBook(r.num("diaryBookId"), r), r.me())));
        auth("/diary/saveDiaryBookNew.api", this::saveBook);
        auth("/diary/deleteDiaryBook", this::deleteBook);
        auth("/diary/sortDiaryBook.api", this::sortBooks);
        auth("/diary/getDiaryBookCoverFileListNew", r -> ok(array(db.seedList("covers"))));
        auth("/diary/listDiaryBookMusic.api", r -> ok(array(db.seedList("music"))));
        auth("/diaryBook/getUserDiaryBookMusic.api", r -> ok(db.book(r.num("diaryBookId")).get("music")));
        pub("/diaryBook/getRecommendDiaryBook.api", r -> list(db.books.values().stream().filter(b -> b.get("recommendStatus").getAsInt() == 2 && b.get("isPrivate").getAsInt() == 0
                && b.get("diaryBookType").getAsInt() != 2).sorted(Db.byDesc("diaryBookId")).map(b -> db.bookView(b, r.user)).collect(Collectors.toList()), r));
        auth("/diaryBook/contributeDiaryBook.api", r -> recommend(r, true));
        auth("/diaryBook/cancelContributeDiaryBook.api", r -> recommend(r, false));
        auth("/diary/refreshStamp.api", r -> recommend(r, false));
        auth("/diary/shareDiaryBookUrl.api", r -> text(db.base + "/diaryBook/" + db.book(r.num("id")).get("diaryBookId").getAsLong()));
        auth("/order/getPrintEndPageMes.api", this::printEndPage);
        // materials and shop
        pub("/shop/getStickyGroups4Page.api", r -> list(mats("stickyGroup", r.user), r));
        pub("/shop/getStickyGroupStickies.api", this::stickies);
        pub("/user/materialDetail.api", this::materialDetail);
        pub("/shop/getPaintType.api", r -> ok(array(db.seedList("paintTypes"))));
        pub("/shop/getPaintList4Page.api", r -> common(Db.filter(mats("paint", r.user), p -> p.get("paintType").getAsString().equals(r.str("type"))), r, true));
        pub("/shop/getWallpaperTypeList", r -> common(db.seedList("wallpaperTypes"), r, false));
        pub("/shop/getWallpaperListNew.api", r -> common(Db.filter(mats("wallpaper", r.user), w -> w.get("wallpaperTypeId").getAsLong() == r.num("typeId")), r, true));
        auth("/user/getDefaultWallPaper.api", r -> ok(db.seedList("wallpapers").get(0)));
        pub("/shop/getTemplateCategory.api", r -> common(Db.filter(db.seedList("templateCategories"), c -> c.get("essayType").getAsLong() == r.num("essayType")), r, false));
        pub("/shop/getTemplateCategoryDiary.api", r -> list(Db.filter(mats("template", r.user), t -> t.has("categoryId") && t.get("categoryId").getAsLong() == r.num("categoryId")), r));
        pub("/shop/getTypefaceGroups.api", r -> ok(array(db.seedList("typefaceGroups"))));
        pub("/shop/getTypefaceByGroup.api", r -> list(Db.filter(mats("typeface", r.user), t -> t.get("typefaceGroupId").getAsLong() == r.num("typefaceGroupId")), r));
        auth("/shop/getShapeList", r -> ok(array(db.seedList("shapes"))));
        auth("/shop/getPhotoFrameList", r -> list(Db.filter(db.seedList("frames"), f -> !r.has("photoFrameType") || r.str("photoFrameType").isEmpty()
                || f.get("photoFrameType").getAsString().equals(r.str("photoFrameType"))), r));
        auth("/user/getUserBuyMaterial.api", r -> ok(db.boughtSet(r.me(), r.str("type"))));
        auth("/user/getUserMyMaterialId.api", r -> ok(db.mineList(r.me(), r.str("type"))));
        auth("/user/userBuy.api", this::claim);
        auth("/user/getAllMyMaterial.api", this::myMaterials);
        auth("/shop/saveMaterialSort.api", this::sortMaterials);
        // push and messages
        auth("/user/savePushToken.api", r -> { db.accounts.get(r.me()).pushToken = r.str("pushToken"); return ok(null); });
        auth("/user/getPushConfig.api", this::pushConfig);
        auth("/user/savePushConfig.api", r -> { db.accounts.get(r.me()).push.put((int) r.num("type"), Boolean.parseBoolean(r.str("isOpen"))); return ok(null); });
        auth("/user/getUnReadPushCount.api", this::unread);
        auth("/user/getPushList.api", this::pushList);
        // search and topics
        pub("/diary/searchDiary.api", this::searchDiaries);
        pub("/diary/searchUser.api", r -> users(r, u -> db.users.get(u).get("userName").getAsString().contains(r.str("keyword", ""))));
        pub("/diary/v1/getHotSearchTags.api", this::hotTags);
        pub("/diary/getTopicList.api", r -> common(topics(r), r, true));
        pub("/diary/getOneTopic.api", r -> ok(db.topicView(topic(r.num("topicId")), r.user)));
        pub("/diary/getTopicDetail.api", r -> { long t = topic(r.num("topicId")).get("topicId").getAsLong();
            return list(views(Db.filter(db.diaries.values(), d -> db.isPublic(d) && Db.inTopic(d, t)), r, "hot".equals(r.str("type"))
                    ? Comparator.comparingInt((JsonObject d) -> -db.likeSet("diary", d.get("diaryId").getAsLong()).size()) : Db.byDesc("publishDatetime"), false), r); });
        auth("/diary/v0/getHotTopicList.api", r -> ok(array(topics(r).stream().limit(6).collect(Collectors.toList()))));
        auth("/diary/postDiary2Topic.api", this::postToTopic);
        auth("/user/followTopic.api", this::followTopic);
        // VIP, payments, config
        pub("/user/getVipPrice.api", r -> ok(array(db.seedList("vipPrices"))));
        auth("/coupon/selectCouponByUser.api", r -> ok(0f));
        auth("/order/wxUnifiedOrder.api", this::createOrder);
        auth("/order/aliUnifiedOrder.api", this::createOrder);
        auth("/order/queryOrder.api", this::queryOrder);
        auth("/order/cancelOrder.api", r -> { JsonObject o = order(r); o.addProperty("payStatus", "CLOSED"); return ok(null); });
        pub("/banner/getBannerList.api", r -> ok(array(db.seedList("banners"))));
        pub("/user/getAllDefault.api", r -> ok(db.seed.get("appConfig")));
        pub("/user/forceUpdate.api", r -> ok(StubServer.forceUpdate));
        pub("/diary/getUniversityHallList.api", r -> common(db.seedList("articles"), r, false));
        pub("/user/feedBack.api", this::feedback);
    }

    // ---- user, login, account ---------------------------------------------------------------

    private static final String[] SOURCES = {"", "qq", "wechat", "sina"};

    private Out thirdLogin(Req r) {
        String source = r.str("source", ""), key = bindKey(r);
        int type = Arrays.asList(SOURCES).indexOf(source);
        if (type <= 0) throw new Err(400, "unknown source " + source);
        Long id = null;
        for (Map.Entry<Long, Db.Account> e : db.accounts.entrySet()) if (key.equals(e.getValue().binds.get(source))) id = e.getKey();
        if (id == null) {
            id = db.createUser(source + "用户").get("userId").getAsLong();
            db.accounts.get(id).binds.put(source, key);
        }
        Db.Account a = db.accounts.get(id);
        a.nowLoginType = source;
        JsonObject u = db.selfView(id, db.login(id, r.ua, type));
        u.addProperty("isBindPhone", a.phone != null);
        return ok(u);
    }

    private static String bindKey(Req r) {
        String uid = r.str("uid", "");
        return "wechat".equals(r.str("source")) && !uid.isEmpty() ? uid : r.str("openId", "");
    }

    private Db.Code checkCode(Req r) {
        Db.Code c = db.codes.get(r.num("validateId"));
        if (c == null || c.expires < System.currentTimeMillis()) throw new Err(362, "validate code expired");
        if (!c.code.equals(r.str("validateCode"))) throw new Err(363, "validate code wrong");
        db.codes.remove(r.num("validateId"));
        return c;
    }

    private Long byPhone(String phone) {
        for (Map.Entry<Long, Db.Account> e : db.accounts.entrySet()) if (phone.equals(e.getValue().phone)) return e.getKey();
        return null;
    }

    private Out phoneLogin(long id, Req r) {
        db.accounts.get(id).nowLoginType = "phone";
        return ok(db.selfView(id, db.login(id, r.ua, 0)));
    }

    private Out codeLogin(Req r) {
        Long id = byPhone(checkCode(r).phone);
        if (id == null) throw new Err(364, "phone not registered");
        return phoneLogin(id, r);
    }

    private Out register(Req r) {
        Db.Code c = checkCode(r);
        if (byPhone(c.phone) != null) throw new Err(375, "phone already registered");
        long id = db.createUser("用户" + c.phone.substring(Math.max(0, c.phone.length() - 4))).get("userId").getAsLong();
        db.accounts.get(id).phone = c.phone;
        db.accounts.get(id).password = r.str("password");
        return phoneLogin(id, r);
    }

    private Out passwordLogin(Req r) {
        Long id = byPhone(r.str("phoneNumber", ""));
        if (id == null) throw new Err(364, "phone not registered");
        if (!Objects.equals(db.accounts.get(id).password, r.str("password"))) throw new Err(365, "wrong password");
        return phoneLogin(id, r);
    }

    private Out resetPassword(Req r) {
        Long id = byPhone(checkCode(r).phone);
        if (id == null) throw new Err(364, "phone not registered");
        db.accounts.get(id).password = r.str("password");
        return ok(null);
    }

    private Out validateCode(Req r) {
        String phone = r.str("phoneNumber", ""), type = r.str("type", "");
        if (phone.isEmpty()) throw new Err(400, "phone missing");
        boolean known = byPhone(phone) != null;
        if (!known && ("login".equals(type) || "reset".equals(type))) throw new Err(364, "phone not registered");
        if (known && ("register".equals(type) || "bind".equals(type))) throw new Err(375, "phone already registered");
        Db.Code c = new Db.Code();
        c.phone = phone;
        c.type = type;
        c.code = String.format("%06d", new Random().nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        long id = db.newId();
        db.codes.put(id, c);
        db.lastCodes.put(phone, c.code);
        if (StubServer.verbose) System.out.println("validate code for " + phone + ": " + c.code);
        JsonObject o = new JsonObject();
        o.addProperty("validateId", id);
        return ok(o);
    }

    private Out bindThird(Req r) {
        String source = r.str("source", ""), key = bindKey(r);
        for (Map.Entry<Long, Db.Account> e : db.accounts.entrySet())
            if (key.equals(e.getValue().binds.get(source)) && e.getKey() != r.me()) throw new Err(369, "account already bound");
        db.accounts.get(r.me()).binds.put(source, key);
        return ok(null);
    }

    private Out unbindThird(Req r) {
        Db.Account a = db.accounts.get(r.me());
        if (a.phone == null && a.binds.size() <= 1) throw new Err(370, "no login method would be left");
        a.binds.remove(r.str("source"));
        return ok(null);
    }

    private Out bindPhone(Req r) {
        long me = r.me();
        Db.Code c = checkCode(r);
        Long other = byPhone(c.phone);
        if (other != null && other != me) throw new Err(375, "phone already bound");
        db.accounts.get(me).phone = c.phone;
        return ok(null);
    }

    private Out bindMessage(Req r) {
        Db.Account a = db.accounts.get(r.me());
        JsonObject o = new JsonObject();
        o.addProperty("isBindPhone", a.phone != null);
        o.addProperty("isBindWechat", a.binds.containsKey("wechat"));
        o.addProperty("isBindQQ", a.binds.containsKey("qq"));
        o.addProperty("isBindSina", a.binds.containsKey("sina"));
        o.addProperty("nowLoginType", a.nowLoginType);
        o.addProperty("phoneNumber", a.phone == null ? "" : a.phone);
        return ok(o);
    }

    private Out userInfo(Req r) {
        long id = r.num("userId", r.me());
        return ok(id == r.me() ? db.selfView(id, r.token) : db.userView(id, r.user));
    }

    private Out updateUser(Req r) {
        JsonObject u = db.user(r.me());
        for (String k : new String[]{"userImg", "userName", "userDesc", "userEmail"})
            if (r.has(k)) u.addProperty("userEmail".equals(k) ? "email" : k, r.str(k));
        if (r.has("userAge")) u.addProperty("userAge", r.num("userAge"));
        if (r.has("sex")) u.addProperty("sex", r.num("sex"));
        u.addProperty("updateDatetime", Db.now());
        return ok(null);
    }

    private Out avatar(Req r) {
        String url = storeFile(r.files.get("userImg"), "avatar");
        JsonObject u = db.user(r.me());
        for (String k : new String[]{"userImg", "userMiddleImg", "userSmallImg"}) u.addProperty(k, url);
        return ok(url);
    }

    private Out lastLogins(Req r) {
        JsonArray a = new JsonArray();
        for (int t : db.loginRecords.getOrDefault(r.str("ua", ""), new ArrayDeque<>())) { JsonObject o = new JsonObject(); o.addProperty("loginType", t); a.add(o); }
        return ok(a);
    }

    // ---- social -----------------------------------------------------------------------------

    private Out follow(Req r) {
        long to = db.user(r.num("userId")).get("userId").getAsLong(), me = r.me();
        if (to != me && db.following.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(to)) {
            JsonObject m = new JsonObject();
            m.add("fromUser", db.userView(me, to));
            db.message(to, me, 3, 0, "关注了你", m);
        }
        return ok(1);
    }

    private Out users(Req r, java.util.function.LongPredicate which) {
        List<JsonObject> all = db.users.keySet().stream().filter(which::test).map(u -> db.userView(u, r.user)).collect(Collectors.toList());
        return list(all, r);
    }

    private Out report(Req r) {
        if (r.has("diaryId")) { db.diary(r.num("diaryId")); return storeReport(r, "diary"); }
        db.user(r.num("accusedUserId"));
        return storeReport(r, "user");
    }

    private Out storeReport(Req r, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("reporter", r.me());
        r.params.forEach(o::addProperty);
        db.reports.add(o);
        return ok(1);
    }

    private JsonObject share(long id) {
        JsonObject s = db.shares.get(id);
        if (s == null) throw new Err(353, "share deleted");
        return s;
    }

    private Out saveShare(Req r) throws Exception {
        JsonObject topic = topic(r.num("topicId"));
        long id = db.newId();
        JsonObject s = new JsonObject();
        s.addProperty("userShareId", id);
        s.addProperty("topicId", topic.get("topicId").getAsLong());
        s.addProperty("topicName", topic.get("topicName").getAsString());
        s.addProperty("sentence", r.str("sentence", ""));
        s.addProperty("shareUrl", db.base + "/userShare/" + id);
        s.addProperty("createDatetime", Db.now());
        s.addProperty("_uid", r.me());
        JsonArray photos = new JsonArray();
        Part zip = r.files.get("file");
        if (zip != null) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    byte[] bytes = in.readAllBytes();
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                    if (img == null) continue;
                    String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                    String path = "/files/share-" + id + "-" + name;
                    db.files.put(path, new Db.FileData(bytes, mime(name)));
                    JsonObject p = new JsonObject();
                    p.addProperty("imgUrl", db.base + path);
                    p.addProperty("imgWidth", img.getWidth());
                    p.addProperty("imgHeight", img.getHeight());
                    photos.add(p);
                }
            }
        }
        s.add("imgUrlList", photos);
        db.shares.put(id, s);
        return ok(null);
    }

    /** Counters of a diary, book or share and the viewer's flags (DiaryAttrModel). */
    private JsonObject counts(String kind, JsonObject target, Long viewer) {
        String key = kind.equals("diary") ? "diaryId" : kind.equals("book") ? "diaryBookId" : "userShareId";
        long id = target.get(key).getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("discussNum", db.discussNum(key, id));
        o.addProperty("likeNum", db.likeSet(kind, id).size());
        o.addProperty("collectionNum", kind.equals("diary") ? db.collections.values().stream().filter(s -> s.contains(id)).count() : 0);
        o.addProperty("isCollection", viewer != null && kind.equals("diary") && collected(viewer).contains(id) ? 1 : 0);
        o.addProperty("isLike", viewer != null && db.likeSet(kind, id).contains(viewer) ? 1 : 0);
        o.addProperty("isFollow", viewer != null && db.follows(viewer, Db.owner(target)) ? 1 : 0);
        return o;
    }

    /** Toggles the caller's like; a new like gives the owner a message. 1 = now liked. */
    private int like(String kind, JsonObject target, long me) {
        String key = kind.equals("diary") ? "diaryId" : kind.equals("book") ? "diaryBookId" : "userShareId";
        long id = target.get(key).getAsLong();
        Set<Long> set = db.likeSet(kind, id);
        if (set.remove(me)) return 0;
        set.add(me);
        JsonObject m = new JsonObject();
        m.addProperty(key, id);
        if (kind.equals("diary")) m.add("diary", db.diaryView(target, Db.owner(target)));
        if (kind.equals("book")) m.addProperty("diaryBookCover", target.get("diaryBookCover").getAsString());
        m.add("fromUser", db.userView(me, Db.owner(target)));
        db.message(Db.owner(target), me, 1, 0, "赞了你", m);
        return 1;
    }

    private static JsonObject own(JsonObject o, Req r) {
        if (Db.owner(o) != r.me()) throw new Err(305, "not yours");
        return o;
    }

    // ---- diaries ----------------------------------------------------------------------------

    private List<JsonObject> views(List<JsonObject> ds, Req r, Comparator<JsonObject> order, boolean v2) {
        List<JsonObject> sorted = new ArrayList<>(ds);
        if (order != null) sorted.sort(order);
        return sorted.stream().map(d -> v2 ? db.diaryViewV2(d, r.user) : db.diaryView(d, r.user)).collect(Collectors.toList());
    }

    private Out getDiary(Req r) {
        JsonObject d = db.diary(r.num("diaryId"));
        if (!db.visible(d, r.user) && !d.has("_unlisted")) throw new Err(352, "private diary");
        return ok(db.diaryView(d, r.user));
    }

    private Out todayDiary(Req r) {
        List<JsonObject> ds = Db.filter(db.diaries.values(), db::isPublic);
        if (ds.isEmpty()) return ok(null);
        return ok(db.diaryView(ds.get(Math.floorMod(r.str("time", "").hashCode(), ds.size())), r.user));
    }

    private LinkedHashSet<Long> collected(long user) { return db.collections.computeIfAbsent(user, k -> new LinkedHashSet<>()); }

    private Out collect(Req r) {
        JsonObject d = db.diary(r.num("diaryId"));
        long id = d.get("diaryId").getAsLong(), me = r.me();
        if (collected(me).remove(id)) return ok(0);
        collected(me).add(id);
        JsonObject m = new JsonObject();
        m.addProperty("diaryId", id);
        m.add("diary", db.diaryView(d, Db.owner(d)));
        m.add("fromUser", db.userView(me, Db.owner(d)));
        db.message(Db.owner(d), me, 2, 0, "收藏了你的日记", m);
        return ok(1);
    }

    private Out shareDiaryUrl(Req r) {
        JsonObject d = db.diary(r.num("diaryId")), o = new JsonObject();
        o.addProperty("shareDiaryUrl", db.base + "/diary/" + d.get("diaryId").getAsLong());
        o.addProperty("waterMarkImgUrl", d.get("longImgUrl").getAsString());
        return ok(o);
    }

    /** A book id from the app: one of the caller's books, or a local preset id (0 public, 1 private). */
    private long ownBookId(long bookId, long me) {
        JsonObject b = db.books.get(bookId);
        if (b != null && Db.owner(b) == me && b.get("diaryBookType").getAsInt() != 2) return bookId;
        return db.bookOfType(me, bookId == 1 ? 1 : 0).get("diaryBookId").getAsLong();
    }

    private Out saveDiaryInfo(Req r) {
        JsonObject d = own(db.diary(r.num("diaryId")), r);
        if (r.has("diaryBookId")) d.addProperty("diaryBookId", ownBookId(r.num("diaryBookId"), r.me()));
        if (r.has("diaryTitle")) d.addProperty("diaryTitle", r.str("diaryTitle"));
        if (r.has("publishDatetime")) d.addProperty("publishDatetime", r.str("publishDatetime"));
        db.setTagsAndTopics(d, r.str("tagListStr"), r.str("topicListStr"));
        d.addProperty("updateDatetime", Db.now());
        return ok(null);
    }

    private Out uploadDiary(Req r) throws Exception {
        long me = r.me();
        Part zip = r.files.get("file");
        if (zip == null) throw new Err(400, "file missing");
        JsonObject d = db.diaries.get(r.num("diaryId"));
        if (d != null) own(d, r);
        else {
            long kept = db.diaries.values().stream().filter(x -> Db.owner(x) == me && !Db.deleted(x)).count();
            if (kept >= cloudQuota && db.user(me).get("isSvip").getAsInt() != 1) throw new Err(614, "cloud save needs VIP");
            d = new JsonObject();
            long id = db.newId();
            d.addProperty("diaryId", id);
            d.addProperty("createDatetime", Db.now());
            d.addProperty("_uid", me);
            d.addProperty("recommendStatus", 0);
            d.addProperty("isTemplate", 0);
            d.addProperty("diaryStatus", 0);
            d.addProperty("isAudit", 0);
            db.diaries.put(id, d);
        }
        d.addProperty("_deleted", false);
        // unpack: strip the zip's one top-level folder, which names the diary's resource folder
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) if (!e.isDirectory()) entries.put(e.getName(), in.readAllBytes());
        }
        String top = null;
        for (String n : entries.keySet()) { int i = n.indexOf('/'); String t = i < 0 ? "" : n.substring(0, i); top = top == null || top.equals(t) ? t : ""; }
        String uuid = top == null || top.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : top;
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            String rel = top == null || top.isEmpty() ? e.getKey() : e.getKey().substring(top.length() + 1);
            db.files.put("/res/" + uuid + "/" + rel, new Db.FileData(e.getValue(), mime(rel)));
        }
        String res = db.base + "/res/" + uuid + "/", thumb = res + "thumb.jpg";
        d.addProperty("diaryUuid", uuid);
        d.addProperty("jsonUrl", res + "data.json");
        for (String k : new String[]{"thumbUrl", "middleImageUrl", "longImgUrl"}) d.addProperty(k, thumb);
        d.addProperty("smallThumbUrl", r.str("smallThumbUrl", thumb));
        JsonArray imgs = new JsonArray();
        imgs.add(thumb);
        d.add("imgUrlList", imgs);
        d.addProperty("diaryBookId", ownBookId(r.num("diaryBookId"), me));
        d.addProperty("diaryTitle", r.str("diaryTitle", ""));
        d.addProperty("type", r.num("type", 1));
        d.addProperty("rootDiaryId", r.num("rootDiaryId"));
        d.addProperty("platform", r.str("platform", "android"));
        d.addProperty("description", r.str("description", ""));
        d.addProperty("version", r.str("version", ""));
        String pub = r.str("publishDatetime", "");
        d.addProperty("publishDatetime", pub.isEmpty() ? Db.now() : pub);
        d.addProperty("updateDatetime", Db.now());
        d.addProperty("lastModifiedTime", System.currentTimeMillis());
        d.addProperty("size", zip.bytes.length);
        db.setTagsAndTopics(d, r.str("tagListStr", "[]"), r.str("topicListStr", "[]"));
        JsonObject o = new JsonObject();
        o.addProperty("diaryId", d.get("diaryId").getAsLong());
        o.addProperty("smallThumbUrl", d.get("smallThumbUrl").getAsString());
        o.addProperty("longImgUrl", thumb);
        o.addProperty("returnCode", 0);
        return ok(o);
    }

    private String storeFile(Part p, String prefix) {
        if (p == null) throw new Err(400, "file missing");
        String name = p.filename == null ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + prefix + "-" + db.newId() + "-" + name;
        db.files.put(path, new Db.FileData(p.bytes, mime(name)));
        return db.base + path;
    }

    private Out recover(Req r) {
        int n = 0;
        for (long id : Db.longs(r.str("diaryIdList"))) {
            JsonObject d = db.diaries.get(id);
            if (d == null || Db.owner(d) != r.me() || !Db.deleted(d)) continue;
            d.addProperty("_deleted", false);
            d.addProperty("diaryBookId", ownBookId(d.get("diaryBookId").getAsLong(), r.me()));
            n++;
        }
        return ok(n);
    }

    private Out deleteDiaries(Req r) {
        int n = 0;
        for (long id : Db.longs(r.str("diaryIdList"))) {
            JsonObject d = db.diaries.get(id);
            if (d == null || Db.owner(d) != r.me() || Db.deleted(d)) continue;
            d.addProperty("_deleted", true);
            d.addProperty("_deletedAt", System.nanoTime());
            n++;
        }
        return ok(n);
    }

    private Out saveAsTemplate(Req r) {
        JsonObject d = db.diary(r.num("diaryId"));
        if (!db.visible(d, r.user)) throw new Err(352, "private diary");
        JsonObject t = db.diaryView(d, r.user);
        long id = db.newId();
        t.addProperty("diaryId", id);
        t.addProperty("rootDiaryId", d.get("diaryId").getAsLong());
        t.addProperty("price", 0f);
        t.addProperty("isTemplate", 1);
        t.addProperty("url", d.get("smallThumbUrl").getAsString());
        t.addProperty("previewImg", d.get("smallThumbUrl").getAsString());
        db.userTemplates.put(id, t);
        db.boughtSet(r.me(), "template").add(id);
        db.mineList(r.me(), "template").add(id);
        return ok(null);
    }

    private Out diaryMaterial(Req r) {
        long id = r.num("diaryId");
        JsonObject d = db.diaries.containsKey(id) ? db.diary(id) : db.material("template", id);
        if (d == null) throw new Err(352, "diary not found");
        Set<Long> groups = new LinkedHashSet<>(), fonts = new LinkedHashSet<>();
        Set<String> fontUrls = new HashSet<>();
        String json = d.get("jsonUrl").getAsString();
        Db.FileData f = db.files.get(json.substring(db.base.length()));
        if (f != null) collect(new JsonParser().parse(new String(f.bytes, StandardCharsets.UTF_8)), groups, fonts, fontUrls);
        JsonObject o = new JsonObject();
        o.add("stickyGroupList", array(groups.stream().map(g -> db.material("stickyGroup", g)).filter(Objects::nonNull).map(m -> db.materialView("stickyGroup", m, r.user)).collect(Collectors.toList())));
        o.add("typefaceList", array(db.seedList("typefaces").stream().filter(t -> fonts.contains(t.get("typefaceId").getAsLong())
                || fontUrls.contains(t.get("downloadUrl").getAsString())).map(m -> db.materialView("typeface", m, r.user)).collect(Collectors.toList())));
        o.add("paintList", new JsonArray());
        o.add("wallpaperList", new JsonArray());
        return ok(o);
    }

    /** Walks a stage JSON for the sticker groups and fonts it uses. */
    private static void collect(JsonElement e, Set<Long> groups, Set<Long> fonts, Set<String> fontUrls) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collect(x, groups, fonts, fontUrls);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
            JsonElement v = kv.getValue();
            if (v.isJsonPrimitive() && kv.getKey().equals("stickyGroupId")) groups.add(v.getAsLong());
            else if (v.isJsonPrimitive() && kv.getKey().equals("typefaceId")) fonts.add(v.getAsLong());
            else if (v.isJsonPrimitive() && kv.getKey().equals("fontResURL")) fontUrls.add(v.getAsString());
            else collect(v, groups, fonts, fontUrls);
        }
    }

    // ---- comments ---------------------------------------------------------------------------

    /** The thread a request names: {key, id, target}. A diaryId that names a share goes to the share. */
    private Object[] target(Req r) {
        if (r.has("diaryBookId")) {
            JsonObject b = db.books.get(r.num("diaryBookId"));
            if (b == null) throw new Err(353, "diary book deleted");
            return new Object[]{"diaryBookId", r.num("diaryBookId"), b};
        }
        if (r.has("userShareId")) return new Object[]{"userShareId", r.num("userShareId"), share(r.num("userShareId"))};
        long id = r.num("diaryId");
        if (db.shares.containsKey(id)) return new Object[]{"userShareId", id, db.shares.get(id)};
        return new Object[]{"diaryId", id, db.diary(id)};
    }

    private Out comments(Req r) {
        Object[] t = target(r);
        List<JsonObject> all = db.comments.values().stream().filter(c -> Db.isTop(c) && c.has((String) t[0]) && c.get((String) t[0]).getAsLong() == (long) t[1])
                .sorted(Db.byDesc("discussId")).map(c -> db.commentView(c, r.user)).collect(Collectors.toList());
        return list(all, r);
    }

    private Out replies(Req r) {
        target(r);
        comment(r.num("discussId"));
        return list(db.replies(r.num("discussId")).stream().map(c -> db.replyView(c, r.user)).collect(Collectors.toList()), r);
    }

    private JsonObject comment(long id) {
        JsonObject c = db.comments.get(id);
        if (c == null) throw new Err(353, "comment deleted");
        return c;
    }

    private Out saveComment(Req r) {
        Object[] t = target(r);
        String key = (String) t[0];
        JsonObject target = (JsonObject) t[2];
        long me = r.me(), id = db.newId(), parent = r.num("parentDiscussId");
        if (parent != 0) comment(parent);
        JsonObject c = new JsonObject();
        c.addProperty("discussId", id);
        c.addProperty("discussContent", r.str("discussContent", ""));
        c.addProperty("userId", me);
        c.addProperty(key, (long) t[1]);
        c.addProperty("replyUserId", r.num("replyUserId", Db.owner(target)));
        c.addProperty("discussType", r.num("discussType", 1));
        if (parent != 0) c.addProperty("parentDiscussId", parent);
        c.addProperty("createDatetime", Db.now());
        c.addProperty("updateDatetime", Db.now());
        db.comments.put(id, c);
        JsonObject view = parent == 0 ? db.commentView(c, me) : db.replyView(c, me);
        long to = parent == 0 ? Db.owner(target) : c.get("replyUserId").getAsLong();
        JsonObject m = new JsonObject();
        m.addProperty(key, (long) t[1]);
        m.addProperty("targetId", id);
        m.add("discuss", view);
        m.add("fromUser", db.userView(me, to));
        if (key.equals("diaryId")) m.add("diary", db.diaryView(target, to));
        if (db.users.containsKey(to)) db.message(to, me, parent == 0 ? 4 : 7, 1, c.get("discussContent").getAsString(), m);
        JsonObject o = envelope(200, "ok");
        o.add("data", view);
        return json(o);
    }

    private Out deleteComment(Req r) {
        JsonObject c = comment(r.num("discussId"));
        long me = r.me(), id = c.get("discussId").getAsLong();
        JsonObject target = c.has("diaryId") ? db.diaries.get(c.get("diaryId").getAsLong())
                : c.has("diaryBookId") ? db.books.get(c.get("diaryBookId").getAsLong()) : db.shares.get(c.get("userShareId").getAsLong());
        if (c.get("userId").getAsLong() != me && (target == null || Db.owner(target) != me)) throw new Err(305, "not yours");
        db.comments.remove(id);
        db.comments.values().removeIf(x -> !Db.isTop(x) && x.get("parentDiscussId").getAsLong() == id);
        return ok(1);
    }

    // ---- diary books ------------------------------------------------------------------------

    private JsonObject visibleBook(long id, Req r) {
        JsonObject b = db.book(id);
        boolean mine = r.user != null && Db.owner(b) == r.user;
        if (!mine && (b.get("isPrivate").getAsInt() == 1 || b.get("diaryBookType").getAsInt() == 2)) throw new Err(352, "private book");
        return b;
    }

    private Out othersBooks(Req r) {
        long user = db.user(r.num("userId")).get("userId").getAsLong();
        boolean mine = r.user != null && r.user == user;
        return ok(array(db.bookOrder.getOrDefault(user, new ArrayList<>()).stream().map(db.books::get)
                .filter(b -> mine || (b.get("isPrivate").getAsInt() == 0 && b.get("diaryBookType").getAsInt() != 2))
                .map(b -> db.bookView(b, r.user)).collect(Collectors.toList())));
    }

    private Out othersBookDiaries(Req r) {
        JsonObject b = visibleBook(r.num("diaryBookId"), r);
        return ok(array(views(Db.filter(db.bookDiaries(b), d -> db.visible(d, r.user)), r, null, false)));
    }

    private Out saveBook(Req r) {
        long me = r.me();
        JsonObject b;
        int type = (int) r.num("diaryBookType", 0);
        if (r.has("diaryBookId")) {
            b = own(db.book(r.num("diaryBookId")), r);
            if (b.get("diaryBookType").getAsInt() != 2) { b.addProperty("diaryBookType", type); b.addProperty("isPrivate", type == 1 ? 1 : 0); }
        } else {
            b = db.newBook(me, "", type);
        }
        b.addProperty("diaryBookTitle", r.str("diaryBookTitle", ""));
        if (r.has("diaryBookDesc")) b.addProperty("diaryBookDesc", r.str("diaryBookDesc"));
        if (r.files.containsKey("userCover")) {
            String url = storeFile(r.files.get("userCover"), "cover");
            b.addProperty("diaryBookCover", url);
            b.addProperty("diaryBookCoverFileId", 0);
            JsonObject own = new JsonObject(); // the user's own photo is a new-style (render type 1) cover
            own.addProperty("fileId", 0);
            own.addProperty("fileUrl", url);
            own.addProperty("thumbImgUrl", url);
            own.addProperty("renderType", 1);
            b.add("diaryBookCoverBean", own);
        } else if (r.has("diaryBookCoverFileId")) {
            long fileId = r.num("diaryBookCoverFileId");
            for (JsonObject c : db.seedList("covers"))
                if (c.get("fileId").getAsLong() == fileId) {
                    b.addProperty("diaryBookCover", c.get("fileUrl").getAsString());
                    b.addProperty("diaryBookCoverFileId", fileId);
                    b.add("diaryBookCoverBean", c);
                }
        }
        if (r.files.containsKey("musicFile")) {
            JsonObject m = new JsonObject();
            long id = db.newId();
            m.addProperty("musicId", id);
            m.addProperty("musicUrl", storeFile(r.files.get("musicFile"), "music"));
            m.addProperty("musicName", r.str("musicName", r.files.get("musicFile").filename));
            m.addProperty("musicStatus", true);
            db.userMusic.put(id, m);
            b.add("music", m);
        } else if (r.has("musicId")) {
            long id = r.num("musicId");
            JsonObject m = db.userMusic.get(id);
            for (JsonObject x : db.seedList("music")) if (x.get("musicId").getAsLong() == id) m = x;
            if (id == -1 || m == null) b.remove("music"); else b.add("music", m);
        }
        return ok(null);
    }

    private Out deleteBook(Req r) {
        JsonObject b = own(db.book(r.num("diaryBookId")), r);
        if (b.get("isSystem").getAsInt() == 1) throw new Err(305, "system book");
        long id = b.get("diaryBookId").getAsLong();
        for (JsonObject d : db.diaries.values())
            if (d.get("diaryBookId").getAsLong() == id && !Db.deleted(d)) { d.addProperty("_deleted", true); d.addProperty("_deletedAt", System.nanoTime()); }
        db.books.remove(id);
        db.bookOrder.get(r.me()).remove(id);
        return ok(null);
    }

    private Out sortBooks(Req r) {
        List<Long> order = db.bookOrder.get(r.me()), wanted = Db.longs(r.str("ids"));
        List<Long> sorted = new ArrayList<>();
        for (long id : wanted) if (order.contains(id) && !sorted.contains(id)) sorted.add(id);
        for (long id : order) if (!sorted.contains(id)) sorted.add(id);
        order.clear();
        order.addAll(sorted);
        return ok(null);
    }

    private Out recommend(Req r, boolean contribute) {
        JsonObject b = own(db.book(r.num("diaryBookId")), r);
        if (contribute && b.get("recommendStatus").getAsInt() == 2) throw new Err(609, "already recommended");
        b.addProperty("recommendStatus", contribute ? 2 : 3);
        return ok(1);
    }

    private Out printEndPage(Req r) {
        JsonObject b = own(db.book(r.num("diaryBookId")), r), o = new JsonObject();
        long id = b.get("diaryBookId").getAsLong();
        o.addProperty("shareDiaryBookUrl", db.base + "/diaryBook/" + id);
        o.addProperty("downloadUrl", db.base + "/DiaryProblem");
        o.addProperty("bookNum", id);
        o.addProperty("producer", "stubserver");
        o.addProperty("author", db.user(r.me()).get("userName").getAsString());
        o.addProperty("diaryBookTitle", b.get("diaryBookTitle").getAsString());
        JsonArray standards = new JsonArray();
        for (int n : new int[]{20, 40, 60}) { JsonObject s = new JsonObject(); s.addProperty("pageStandardNum", n); standards.add(s); }
        o.add("pageStandardList", standards);
        return ok(o);
    }

    // ---- materials --------------------------------------------------------------------------

    private List<JsonObject> mats(String type, Long viewer) {
        return Db.filter(db.materials(type), m -> !"template".equals(type) || m.has("categoryId")).stream()
                .map(m -> db.materialView(type, m, viewer)).collect(Collectors.toList());
    }

    private Out stickies(Req r) {
        JsonObject g = db.material("stickyGroup", r.num("groupId"));
        if (g == null) throw new Err(352, "no such sticker group");
        JsonObject data = g.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject s : db.seedList("stickies"))
            if (s.get("stickyGroupId").getAsLong() == g.get("stickyGroupId").getAsLong()) {
                JsonObject x = s.deepCopy();
                x.addProperty("needVip", g.get("needVip").getAsInt());
                list.add(x);
            }
        data.add("stickyList", list);
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("message", "");
        o.add("data", data);
        return json(o);
    }

    private Out materialDetail(Req r) {
        String type = r.str("type", "");
        if (!Db.MATERIALS.containsKey(type)) throw new Err(352, "unknown type " + type);
        JsonObject m = db.material(type, r.num("id"));
        if (m == null) throw new Err(352, "no such material");
        return ok(db.materialView(type, m, r.user));
    }

    /** jsonString = {"paint":[7]}: free ones (or VIP-free for a VIP, or ones already bought) go to bought and mine. */
    private Out claim(Req r) {
        long me = r.me();
        JsonObject req = new JsonParser().parse(r.str("jsonString", "{}")).getAsJsonObject();
        boolean vip = db.user(me).get("isSvip").getAsInt() == 1;
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            String type = e.getKey();
            if (!Db.MATERIALS.containsKey(Db.setType(type))) throw new Err(352, "unknown type " + type);
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                long id = x.getAsLong();
                JsonObject m = db.material(type, id);
                if (m == null) throw new Err(352, "no such material " + id);
                boolean free = (!m.has("price") || m.get("price").getAsFloat() <= 0) && (!m.has("needVip") || m.get("needVip").getAsInt() == 0 || vip);
                if (!free && !db.boughtSet(me, type).contains(id)) throw new Err(324, "not bought");
                db.boughtSet(me, type).add(id);
                if (!db.mineList(me, type).contains(id)) db.mineList(me, type).add(id);
            }
        }
        return ok(true);
    }

    private boolean paintOfKey(String type, long id) {
        if (!type.endsWith("Paint")) return true;
        JsonObject p = db.material("paint", id);
        return p != null && (p.get("paintType").getAsString() + "Paint").equals(type);
    }

    private Out myMaterials(Req r) {
        String type = r.str("type", "");
        if (!Db.MATERIALS.containsKey(Db.setType(type))) throw new Err(352, "unknown type " + type);
        List<JsonObject> out = new ArrayList<>();
        for (long id : db.mineList(r.me(), type)) {
            JsonObject m = db.material(type, id);
            if (m != null && paintOfKey(type, id)) out.add(db.materialView(type, m, r.user));
        }
        return ok(array(out));
    }

    private Out sortMaterials(Req r) {
        String type = r.str("type", "");
        if ("diary_book".equals(type)) return sortBooks(r);
        if (!Db.MATERIALS.containsKey(Db.setType(type))) throw new Err(352, "unknown type " + type);
        List<Long> mine = db.mineList(r.me(), type), ids = Db.longs(r.str("ids"));
        List<Long> kept = Db.filter(mine, id -> !paintOfKey(type, id));
        for (long id : ids) if (mine.contains(id) && !kept.contains(id)) kept.add(id);
        mine.clear();
        mine.addAll(kept);
        return ok(null);
    }

    // ---- push and messages ------------------------------------------------------------------

    private Out pushConfig(Req r) {
        Map<Integer, Boolean> p = db.accounts.get(r.me()).push;
        JsonObject o = new JsonObject();
        o.addProperty("pushWhenDiscuss", p.getOrDefault(0, true));
        o.addProperty("pushWhenLike", p.getOrDefault(1, true));
        o.addProperty("pushWhenCollect", p.getOrDefault(2, true));
        o.addProperty("pushWhenFollow", p.getOrDefault(3, true));
        return ok(o);
    }

    private List<JsonObject> messagesOf(long user, int kind) {
        List<JsonObject> out = Db.filter(db.messages, m -> Db.owner(m) == user && m.get("_kind").getAsInt() == kind);
        Collections.reverse(out);
        return out;
    }

    private Out unread(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pushNum", messagesOf(r.me(), 0).stream().filter(m -> !m.get("hasRead").getAsBoolean()).count());
        o.addProperty("discussNum", messagesOf(r.me(), 1).stream().filter(m -> !m.get("hasRead").getAsBoolean()).count());
        return ok(o);
    }

    private Out pushList(Req r) {
        List<JsonObject> all = messagesOf(r.me(), r.num("type") == 1 ? 1 : 0), out = new ArrayList<>();
        for (JsonObject m : page(all, r)) {
            JsonObject v = m.deepCopy();
            Db.strip(v);
            out.add(v);
            m.addProperty("hasRead", true);
        }
        JsonObject o = envelope(200, "ok");
        o.add("data", array(out));
        o.addProperty("totalNum", all.size());
        return json(o);
    }

    // ---- search and topics ------------------------------------------------------------------

    private Out searchDiaries(Req r) {
        String k = r.str("keyword", "");
        List<JsonObject> hits = Db.filter(db.diaries.values(), d -> db.isPublic(d) && (d.get("diaryTitle").getAsString().contains(k)
                || d.get("tagListStr").getAsString().contains(k) || d.get("topicListStr").getAsString().contains(k)));
        boolean recommend = hits.isEmpty();
        if (recommend) hits = Db.filter(db.diaries.values(), db::isPublic);
        List<JsonObject> all = views(hits, r, Db.byDesc("publishDatetime"), false);
        JsonArray pageItems = array(page(all, r));
        JsonObject data = new JsonObject();
        data.addProperty("recommend", recommend);
        data.addProperty("isRecommend", recommend);
        data.add("diaryList", pageItems);
        JsonObject o = envelope(200, "ok");
        o.add("data", data);
        o.add("result", pageItems);
        o.addProperty("totalNum", all.size());
        return json(o);
    }

    private Out hotTags(Req r) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject d : Db.filter(db.diaries.values(), db::isPublic))
            for (String t : Db.strings(d.get("tagListStr").getAsString())) counts.merge(t, 1, Integer::sum);
        List<String> names = counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey).collect(Collectors.toList());
        for (JsonObject t : db.seedList("topics")) if (!names.contains(t.get("topicName").getAsString())) names.add(t.get("topicName").getAsString());
        List<JsonObject> out = new ArrayList<>();
        for (String n : names.subList(0, Math.min(10, names.size()))) { JsonObject o = new JsonObject(); o.addProperty("tagName", n); out.add(o); }
        return common(out, r, false);
    }

    private JsonObject topic(long id) {
        JsonObject t = db.topic(id);
        if (t == null) throw new Err(352, "no such topic");
        return t;
    }

    private List<JsonObject> topics(Req r) {
        return db.seedList("topics").stream().map(t -> db.topicView(t, r.user)).collect(Collectors.toList());
    }

    private Out postToTopic(Req r) {
        JsonObject t = topic(r.num("topicId"));
        for (long id : Db.longs(r.str("diaryIdList"))) {
            JsonObject d = own(db.diary(id), r);
            if (Db.inTopic(d, t.get("topicId").getAsLong())) continue;
            if (!d.has("topicList")) d.add("topicList", new JsonArray());
            if (d.getAsJsonArray("topicList").size() >= 3) throw new Err(358, "a diary joins at most 3 topics");
            d.getAsJsonArray("topicList").add(t.deepCopy());
            List<String> names = Db.strings(d.get("topicListStr").getAsString());
            names.add(t.get("topicName").getAsString());
            d.addProperty("topicListStr", StubServer.GSON.toJson(names));
        }
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", 0);
        o.addProperty("mes", "");
        return ok(o);
    }

    private Out followTopic(Req r) {
        long id = topic(r.num("topicId")).get("topicId").getAsLong();
        Set<Long> set = db.topicFollows.computeIfAbsent(id, k -> new HashSet<>());
        boolean now = set.add(r.me()) || !set.remove(r.me());
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", now ? 1 : 0);
        o.addProperty("mes", "");
        return ok(o);
    }

    // ---- payments (always unpaid here; only a test, through its own helper, pays) -----------

    private Out createOrder(Req r) {
        JsonObject o = new JsonObject();
        long id = db.newId();
        o.addProperty("payOrderId", id);
        if (r.has("materialId")) o.addProperty("materialId", r.num("materialId"));
        if (r.has("goodOrderId")) o.addProperty("goodOrderId", r.num("goodOrderId"));
        o.addProperty("materialType", r.str("materialType", ""));
        o.addProperty("payStatus", "NOTPAY");
        o.addProperty("_uid", r.me());
        db.orders.put(id, o);
        JsonObject v = o.deepCopy();
        Db.strip(v);
        return ok(v);
    }

    private JsonObject order(Req r) {
        JsonObject o = db.orders.get(r.num("payOrderId"));
        if (o == null || Db.owner(o) != r.me()) throw new Err(389, "no such order");
        return o;
    }

    private Out queryOrder(Req r) {
        JsonObject v = order(r).deepCopy();
        Db.strip(v);
        return ok(v);
    }

    private Out feedback(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("feedBackContent", r.str("feedBackContent", ""));
        o.addProperty("feedBackContact", r.str("feedBackContact", ""));
        if (r.user != null) o.addProperty("userId", r.user);
        if (r.files.containsKey("file")) o.addProperty("file", storeFile(r.files.get("file"), "feedback"));
        db.feedback.add(o);
        return ok(null);
    }

    // ---- web pages (the share host's pages, when it points here) ----------------------------

    static Out webPage(Req r) {
        String p = r.path;
        if (p.endsWith(".api")) return null;
        String[] known = {"/diary/", "/diaryBook/", "/musicBook/", "/userShare/", "/noteDiary", "/DiaryProblem", "/diaryBookGoodsList", "/orderSubmit", "/signIn"};
        for (String k : known)
            if (p.startsWith(k)) {
                String title = k.replace("/", "") + (p.length() > k.length() ? " " + p.substring(k.length()) : "");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>Page served by the stand-in server.</p></body></html>";
                return new Out(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        return null;
    }
}
