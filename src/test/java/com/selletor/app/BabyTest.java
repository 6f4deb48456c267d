/*
 * Walks the baby screens under Robolectric and checks both what each screen shows and what the
 * backend areas reached through backend hold afterwards. Each test logs in and seeds child records
 * with known or withChild, then builds an activity and drives it with tap, type, pick and
 * clickRow. Robolectric starts no activities by itself, so each hop between screens goes through
 * opened or forResult, which read the shadow's next started intent. Results go back through
 * returnResult. The After method clears the selected city and the camera and location properties
 * so they do not carry into the next test.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.AccountApi;
import backend.BabyApi;

import com.alibaba.fastjson.JSONObject;
import com.eltetor.citydemo.WheelView;
import com.example.wbtest.zxing.DecodeImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.selletor.app.activity.AchieveActivity;
import com.selletor.app.activity.AddBabyOneActivity;
import com.selletor.app.activity.AddBabyThreeActivity;
import com.selletor.app.activity.AddBabyTwoActivity;
import com.selletor.app.activity.BabyInfoActivity;
import com.selletor.app.activity.BabyListActivity;
import com.selletor.app.activity.BabyQrcodeActivity;
import com.selletor.app.activity.BindBabyByBarcodeActivity;
import com.selletor.app.activity.ConsentFormActivity;
import com.selletor.app.activity.DialogCityInstitutionShowActivity;
import com.selletor.app.activity.DialogCityShowActivity;
import com.selletor.app.activity.DialogHospitalActivity;
import com.selletor.app.activity.DialogNationShowActivity;
import com.selletor.app.activity.InoculationMainActivity;
import com.selletor.app.activity.LawyersBeforeActivity;
import com.selletor.app.activity.LbsCityActivity;
import com.selletor.app.activity.LookForBabyActivity;
import com.selletor.app.activity.MainActivity;
import com.selletor.app.activity.RegisterWinActivity;
import com.selletor.app.activity.RelationBabyActivity;
import com.selletor.app.activity.ScanQRCodeActivity;
import com.selletor.app.activity.SelletorScanActivity;
import com.selletor.app.activity.UpdateBabyInfoActivity;
import com.selletor.app.activity.VaccinationQrcodeActivity;
import com.selletor.app.adapter.BabyAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Children;
import com.selletor.app.db.umParentInformation;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.entity.Hospital;
import com.selletor.app.utils.BaiduLBS;
import com.selletor.app.widget.DialogChangeBaby;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The babies: link by mobile and by barcode, create cards, list, switch, QR codes, city pickers, scanner. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyTest extends BackendTest {
    /**
     * Shared by all tests and never reset; known adds it to a nanoTime-based number so barcodes
     * made close together still differ.
     */
    private static final AtomicInteger cards = new AtomicInteger();

    @After
    public void forgetTheCityAndThePicture() {
        // Tests choose a city through the location singleton and set the camera and location
        // through system properties; clearing all three after each test keeps one test's choice
        // from being read by the next.
        BaiduLBS.getInstance().setSelect_City("");
        System.clearProperty("selletor.camera.picture");
        System.clearProperty("selletor.location.city");
    }

    // ---- 1. link the children found by the parent's mobile

    @Test
    public void linkTheChildrenFoundByTheMobile() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject twin1 = known(account.mobile(), "周小云", "2024-11-02");
        JSONObject twin2 = known(account.mobile(), "周小雨", "2024-11-02");
        LookForBabyActivity look = Robolectric.buildActivity(LookForBabyActivity.class).setup().get();
        // The count line is only filled once the lookup by the account's mobile has answered, so
        // the test waits for it before touching the list.
        waitFor("two babies", () -> "为您找到了2位宝宝".equals(text(look, R.id.count)));

        // Row 1 is expected to be the second record seeded, so only that twin is ticked. The
        // asserts below check that it alone is linked and made the default child, that its mobile
        // ends up null, and that the unticked one still carries the parent's mobile.
        clickRow(look.findViewById(R.id.expandListView), 1);
        tap(look, R.id.relation);

        Intent main = opened(look, MainActivity.class);
        assertEquals("主页消息", main.getStringExtra("message"));
        assertEquals(Arrays.asList(twin2.getString("childid")), account.children);
        assertEquals(twin2.getString("childid"), ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        assertNull(twin2.getString("mobile"));
        assertEquals(account.mobile(), twin1.getString("mobile"));
    }

    @Test
    public void linkingByMobileNeedsATickedChild() {
        AccountApi.Account account = loggedIn("135790");
        known(account.mobile(), "周小云", "2024-11-02");
        LookForBabyActivity look = Robolectric.buildActivity(LookForBabyActivity.class).setup().get();
        waitFor("one baby", () -> "为您找到了1位宝宝".equals(text(look, R.id.count)));
        // Nothing is ticked yet, so the relation button must refuse with a toast and leave the
        // account's children empty.
        tap(look, R.id.relation);
        assertEquals("至少选择一个宝宝！", lastToast());
        assertTrue(account.children.isEmpty());

        tap(look, R.id.not_my_baby);
        // The intent from the not-my-baby button must be buildable as a RelationBabyActivity;
        // setup throws if the screen fails to create with it.
        Robolectric.buildActivity(RelationBabyActivity.class, opened(look, RelationBabyActivity.class)).setup();
    }

    // ---- 2. choose how to add a baby

    @Test
    public void chooseHowToAddABaby() {
        loggedIn("135790");
        LawyersBeforeActivity lawyers = Robolectric.buildActivity(LawyersBeforeActivity.class).setup().get();
        tap(lawyers, R.id.btnLawyers);
        RelationBabyActivity relation = next(lawyers, RelationBabyActivity.class);
        // Reached from the lawyers screen, the relation screen shows the shortcut to the main
        // screen; the next test checks the shortcut is gone when the screen is built with no
        // intent extras.
        assertEquals(View.VISIBLE, relation.findViewById(R.id.showMain).getVisibility());

        tap(relation, R.id.create_card);
        // The wj origin is passed on to the first step of card creation.
        assertEquals("wj", opened(relation, AddBabyOneActivity.class).getStringExtra("from"));
        tap(relation, R.id.relation_bar_code);
        opened(relation, BindBabyByBarcodeActivity.class);
    }

    @Test
    public void theChoiceOpenedWithoutAnOriginHidesTheShortcutToTheMainScreen() {
        loggedIn("135790");
        RelationBabyActivity relation = Robolectric.buildActivity(RelationBabyActivity.class).setup().get();
        assertEquals(View.GONE, relation.findViewById(R.id.showMain).getVisibility());
    }

    // ---- 3. link a baby by inoculation barcode

    @Test
    public void linkABabyByItsBarcode() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = known(null, "黄小米", "2024-05-20");
        BindBabyByBarcodeActivity bind = Robolectric.buildActivity(BindBabyByBarcodeActivity.class).setup().get();
        tap(bind, R.id.babyrelation);
        // Picks the second relation offered in the dialog; the asserts below expect that relation
        // to be stored on the child record.
        pick(1);
        tap(bind, R.id.babybirthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May. This matches the birthdate seeded for the
        // record, which the barcode lookup is given together with the barcode.
        date.getDatePicker().updateDate(2024, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog posted before the form is filled further.
        shadowOf(Looper.getMainLooper()).idle();
        type(bind, R.id.barcode, child.getString("inoculationcardnumber"));
        tap(bind, R.id.confirm);

        assertEquals("city", opened(bind, InoculationMainActivity.class).getStringExtra("city"));
        assertEquals(Arrays.asList(child.getString("childid")), account.children);
        assertEquals("妈妈", child.getString("relationships"));
        ParentInfo parent = ParentInfo.findFirst(ParentInfo.class);
        assertEquals(child.getString("childid"), parent.getDefault_child_id());
        assertEquals("黄小米", parent.getBaby_name());
    }

    @Test
    public void aBarcodeTheStandInDoesNotKnowShowsItsMessageAndTwinsAreChosenFrom() {
        AccountApi.Account account = loggedIn("135790");
        BindBabyByBarcodeActivity bind = Robolectric.buildActivity(BindBabyByBarcodeActivity.class).setup().get();
        // Confirming before a relation is chosen is refused with a toast.
        tap(bind, R.id.confirm);
        assertEquals("请选择您与宝宝的关系", lastToast());
        tap(bind, R.id.babyrelation);
        pick(0);
        type(bind, R.id.babybirthday, "2023-9-1");
        // This barcode matches no seeded record, so the lookup answers with its not-found message
        // as a toast.
        type(bind, R.id.barcode, "000000000000000");
        tap(bind, R.id.confirm);
        waitForToast("未查询到该接种条形码的宝宝");

        // This barcode is expected to match two children, so a dialog listing both appears instead
        // of a direct link. Row 1 is chosen, and its record must be the one linked.
        type(bind, R.id.barcode, "440104202309001");
        tap(bind, R.id.confirm);
        waitFor("the twins", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.relationmore_list) != null);
        Dialog twins = ShadowDialog.getLatestDialog();
        ListView list = twins.findViewById(R.id.relationmore_list);
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, 1);
        twins.findViewById(R.id.confirm).performClick();

        opened(bind, InoculationMainActivity.class);
        // The linked record is looked up in the AccountApi area by the first id in the account's
        // children list.
        JSONObject chosen = backend.area(AccountApi.class).children.get(account.children.get(0));
        assertEquals("陈小双", chosen.getString("name"));
    }

    // ---- 4. create a newborn card in four steps

    @Test
    public void createANewbornCardInFourSteps() {
        AccountApi.Account account = loggedIn("135790");
        // Step one of four, started with the wj origin as the relation screen passes it.
        AddBabyOneActivity one = Robolectric.buildActivity(AddBabyOneActivity.class,
                new Intent().putExtra("from", "wj")).setup().get();
        type(one, R.id.setting_user_name, "林小满");
        type(one, R.id.birthWeight, "3200");
        type(one, R.id.birthday, "2025-06-01 08:30");
        tap(one, R.id.girl);
        tap(one, R.id.badyNation);
        DialogNationShowActivity nation = forResult(one, DialogNationShowActivity.class);
        // Row 3 of the nation list is expected to be the nation asserted on the first screen
        // below.
        clickRow(nation.findViewById(R.id.mList), 3);
        tap(nation, R.id.ok);
        returnResult(one, nation);
        assertEquals("回族", text(one, R.id.badyNation));
        tap(one, R.id.ok);

        AddBabyTwoActivity two = next(one, AddBabyTwoActivity.class);
        type(two, R.id.motherName, "林妈妈");
        type(two, R.id.motherIdentity, "440106900101123");
        tap(two, R.id.motherHBsAg);
        // The HBsAg field opens a dialog, not an activity, so its option is clicked directly on
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.feminine).performClick();
        tap(two, R.id.okTwo);

        AddBabyThreeActivity three = next(two, AddBabyThreeActivity.class);
        tap(three, R.id.place_of_domicile);
        // Each place field opens a city picker for a result. district turns the picker's wheel to
        // index 3 and confirms, and returnResult delivers the choice back to the third screen.
        returnResult(three, district(forResult(three, DialogCityShowActivity.class), 3));
        tap(three, R.id.present_address);
        returnResult(three, district(forResult(three, DialogCityShowActivity.class), 3));
        type(three, R.id.present_address1, "天河路2号");
        tap(three, R.id.inoculate_manage_unit);
        returnResult(three, district(forResult(three, DialogCityShowActivity.class), 3));
        // After the managing unit's district comes back, the third screen also starts the
        // institution picker; it is confirmed without turning its wheel.
        DialogCityInstitutionShowActivity hospital = forResult(three, DialogCityInstitutionShowActivity.class);
        tap(hospital, R.id.ok);
        returnResult(three, hospital);
        assertEquals("天河区社区卫生服务中心", text(three, R.id.inoculate_manage_unit));
        tap(three, R.id.okThree);

        AchieveActivity achieve = next(three, AchieveActivity.class);
        // Each consent button opens a form for one vaccine. The vaccineId extra tells which
        // vaccine name the consent text must contain: 19 for one, any other id for the other.
        for (int consent : new int[]{R.id.kjm, R.id.yg}) {
            tap(achieve, consent);
            ConsentFormActivity form = forResult(achieve, ConsentFormActivity.class);
            String id = form.getIntent().getStringExtra("vaccineId"), name = id.equals("19") ? "卡介苗" : "乙肝疫苗";
            // The consent text arrives asynchronously and is stored with the vaccine id as Key, so
            // the test waits for exactly one such row before reading it.
            waitFor("the consent text", () -> umParentInformation.where("Key=?", id).find(umParentInformation.class).size() == 1);
            assertTrue(umParentInformation.where("Key=?", id).find(umParentInformation.class).get(0).getValue().contains("自愿为孩子接种" + name));
            tap(form, R.id.next);
            returnResult(achieve, form);
        }
        tap(achieve, R.id.ok);
        waitForToast("建卡成功!");
        // Advances the main looper's clock 1.5 s so that work delayed after the success toast,
        // which opens the main screen, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("主页消息", opened(achieve, MainActivity.class).getStringExtra("message"));

        JSONObject child = backend.area(AccountApi.class).children.get(account.children.get(0));
        assertEquals("林小满", child.getString("name"));
        // Only the date part of the typed birth time is stored on the record.
        assertEquals("2025-06-01", child.getString("birthdatestr"));
        assertEquals("102", child.getString("defaultinstitutionid"));
        assertEquals(child.getString("childid"), ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        BabyListActivity list = Robolectric.buildActivity(BabyListActivity.class).setup().get();
        waitFor("the list", () -> listed(list).contains("林小满"));
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() {
        loggedIn("135790");
        // Steps two and three are built with no extras from earlier steps so that only their
        // validation is tested; no activity may start when a field is refused.
        AddBabyTwoActivity two = Robolectric.buildActivity(AddBabyTwoActivity.class).setup().get();
        type(two, R.id.motherIdentity, "440106900101123");
        tap(two, R.id.okTwo);
        assertEquals("请输入母亲姓名！", lastToast());
        type(two, R.id.motherName, "林妈妈");
        // An eight-digit identity number must be refused by the format check.
        type(two, R.id.motherIdentity, "44010690");
        tap(two, R.id.okTwo);
        assertEquals("您输入的母亲身份证号格式不正确！", lastToast());
        assertNull(shadowOf(two).getNextStartedActivity());

        AddBabyThreeActivity three = Robolectric.buildActivity(AddBabyThreeActivity.class).setup().get();
        tap(three, R.id.okThree);
        assertEquals("请选择出生医院!", lastToast());
        assertNull(shadowOf(three).getNextStartedActivity());
    }

    // ---- 6. the baby list and details

    @Test
    public void changeTheRelationAndDeleteAChild() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject first = withChild(account, "大宝");
        JSONObject second = withChild(account, "二宝");
        BabyListActivity list = Robolectric.buildActivity(BabyListActivity.class).setup().get();
        // Children appear in the order they were added, so row 1 is the second child.
        waitFor("two babies", () -> listed(list).equals(Arrays.asList("大宝", "二宝")));
        clickRow(list.findViewById(R.id.mListView), 1);
        // The details screen is built from the intent the list started, so its extras carry the
        // child as the list set them.
        BabyInfoActivity info = Robolectric.buildActivity(BabyInfoActivity.class, opened(list, BabyInfoActivity.class)).setup().get();
        waitFor("the details", () -> "二宝".equals(text(info, R.id.babyName)));

        tap(info, R.id.relationLayout);
        pick(0);
        // pick(0) chooses the first relation; the screen and the backend record must both show it.
        waitFor("the relation", () -> "爸爸".equals(text(info, R.id.parents)));
        assertEquals("爸爸", second.getString("relationships"));

        tap(info, R.id.rightbar);
        ShadowDialog.getLatestDialog().findViewById(R.id.bind).performClick();
        waitForToast("删除成功！");
        // The details screen finishes with result 1009 after deleting. The test hands that result
        // to the list itself, because Robolectric delivers no results on its own, and the list
        // then reloads.
        assertEquals(1009, shadowOf(info).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1009, null);
        waitFor("one baby", () -> listed(list).equals(Arrays.asList("大宝")));
        assertEquals(Arrays.asList(first.getString("childid")), account.children);
        // With the second child removed, the remaining one becomes the parent's default child.
        assertEquals(first.getString("childid"), ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());

        clickRow(list.findViewById(R.id.mListView), 0);
        BabyInfoActivity last = Robolectric.buildActivity(BabyInfoActivity.class, opened(list, BabyInfoActivity.class)).setup().get();
        tap(last, R.id.rightbar);
        ShadowDialog.getLatestDialog().findViewById(R.id.bind).performClick();
        waitForToast("删除成功！");
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1009, null);
        // Deleting the last child brings the empty-list toast and resets the default child id to
        // -1.
        waitForToast("您还没有添加宝宝");
        assertTrue(listed(list).isEmpty());
        assertEquals("-1", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
    }

    @Test
    public void updateBabyInfoGoesToTheStandInAndNotToTheFixedAddress() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = withChild(account, "小宝");
        // The extras tell the update screen which field of which child it edits and the value
        // shown before editing.
        Intent intent = new Intent().putExtra("which", 0).putExtra("field", "name")
                .putExtra("childId", child.getString("childid")).putExtra("oldValue", "小宝");
        UpdateBabyInfoActivity update = Robolectric.buildActivity(UpdateBabyInfoActivity.class, intent).setup().get();
        type(update, R.id.name, "王小宝");
        tap(update, R.id.updateName);
        waitForToast("修改成功！");
        // The update screen finishes with 10011 on success, and the new name must reach the
        // backend record itself.
        assertEquals(10011, shadowOf(update).getResultCode());
        assertEquals("王小宝", child.getString("name"));
    }

    @Test
    public void childrenOfOtherParentsAreNotShown() {
        AccountApi.Account other = loggedIn("135790");
        JSONObject child = withChild(other, "别人家的宝宝");
        // The second login replaces the session; the child belongs to the first account only, so
        // its details are refused and the name stays empty.
        loggedIn("135790");
        BabyInfoActivity info = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent().putExtra("childId", child.getString("childid"))).setup().get();
        waitForToast("宝宝不存在");
        assertEquals("", text(info, R.id.babyName));
    }

    @Test
    public void aNewAvatarIsTakenCroppedAndShown() throws Exception {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = withChild(account, "小宝");
        BabyInfoActivity info = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent().putExtra("childId", child.getString("childid"))).setup().get();
        waitFor("the details", () -> "小宝".equals(text(info, R.id.babyName)));
        tap(info, R.id.avatarLayout);
        // A generated picture is given as the taken and cropped photo. Its upload must fill the
        // thumb with a URL that serves a decodable image, after which Glide must show it in the
        // avatar view.
        takeAndCrop(info, qrPicture("小宝", BarcodeFormat.QR_CODE));
        waitFor("the upload", () -> !child.getString("thumb").isEmpty());
        try (InputStream served = new URL(child.getString("thumb")).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(served));
        }
        waitFor("the new avatar", () -> ((ImageView) info.findViewById(R.id.avatar)).getDrawable()
                instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    // ---- 7. switch the current baby

    @Test
    public void switchTheBabyReadsTheChildsRecord() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "大宝");
        JSONObject second = withChild(account, "二宝");
        JSONObject third = withChild(account, "三宝");
        // An empty barcode leaves the third child without a vaccination plan, so switching to it
        // is refused and the dialog stays open with no callback.
        third.put("inoculationcardnumber", "");
        // A plain Activity hosts the dialog so DialogChangeBaby is tested alone; the callback
        // stores the VaccineMain it receives.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        List<Children> children = new ArrayList<>();
        for (JSONObject c : new JSONObject[]{second, third}) {
            Children item = new Children();
            item.setChildid(c.getString("childid"));
            item.setName(c.getString("name"));
            children.add(item);
        }
        VaccineMain[] switched = new VaccineMain[1];
        DialogChangeBaby dialog = new DialogChangeBaby(home, (child, main) -> switched[0] = main, children);
        dialog.show();
        // getchildNew is called directly with the chosen child id instead of a row click; each
        // call gets a fresh adapter over the same two children.
        dialog.getchildNew(third.getString("childid"), new BabyAdapter(home, children));
        waitForToast("宝宝无接种计划,\n不可切换!");
        assertTrue(dialog.isShowing());
        assertNull(switched[0]);

        dialog.getchildNew(second.getString("childid"), new BabyAdapter(home, children));
        waitFor("the switch", () -> switched[0] != null);
        assertEquals(second.getString("childid"), ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        assertEquals("二宝", switched[0].getDto().getChildname());
    }

    @Test
    public void switchTheBabyOnTheExamTab() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "大宝");
        JSONObject second = withChild(account, "二宝");
        inBeijing(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("message", "erbao")).setup().get();
        // The exam tab starts on the first child added, which is the default.
        waitFor("the first baby's exams", () -> "大宝".equals(text(main, R.id.username)));

        tap(main, R.id.changeBaby);
        // The baby chooser is a PopupWindow, so it is found through the application shadow's
        // latest popup rather than the latest dialog.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView babies = popup.getContentView().findViewById(R.id.listview);
        assertEquals(2, babies.getAdapter().getCount());
        clickRow(babies, 1);
        // Choosing a row closes the popup; the second child's exams then load, and the parent's
        // default child and name follow.
        assertFalse(popup.isShowing());
        waitFor("the second baby's exams", () -> "二宝".equals(text(main, R.id.username)));
        ParentInfo parent = ParentInfo.findFirst(ParentInfo.class);
        assertEquals(second.getString("childid"), parent.getDefault_child_id());
        assertEquals("二宝", parent.getBaby_name());
    }

    // ---- 8. QR codes

    @Test
    public void theBabysQrCodeHoldsTheCodeOfItsRecord() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = withChild(account, "小宝");
        BabyQrcodeActivity qr = Robolectric.buildActivity(BabyQrcodeActivity.class,
                new Intent().putExtra("childId", child.getString("childid"))).setup().get();
        // The QR code is shown in a dialog, not in the activity's layout, so the image view is
        // searched for in the dialog's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView[] image = new ImageView[1];
        waitFor("the QR code", () -> (image[0] = find(dialog.getWindow().getDecorView(), ImageView.class)) != null
                && image[0].getDrawable() != null);
        // The decoded text must equal what BabyApi.qrCode computes for the same record.
        assertEquals(BabyApi.qrCode(child), DecodeImage.handleQRCodeFormBitmap(bitmap(image[0])).getText());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the QR dialog finishes its screen.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void theVaccinationBarcodeAndTheRegistrationCodeShowTheChildsCodes() throws Exception {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = withChild(account, "小宝");
        Intent intent = new Intent().putExtra("childId", child.getString("childid"));
        VaccinationQrcodeActivity barcode = Robolectric.buildActivity(VaccinationQrcodeActivity.class, intent).setup().get();
        ImageView bars = barcode.findViewById(R.id.qrcode);
        waitFor("the barcode", () -> bars.getDrawable() != null);
        // The barcode image is decoded with read, which whitens transparent pixels first; the
        // number must also appear in the caption text.
        assertEquals(child.getString("inoculationcardnumber"), read(bitmap(bars)));
        assertTrue(text(barcode, R.id.barcodeNumber).contains(child.getString("inoculationcardnumber")));

        RegisterWinActivity win = Robolectric.buildActivity(RegisterWinActivity.class, intent).setup().get();
        ImageView qr = win.findViewById(R.id.qrcode);
        waitFor("the QR code", () -> qr.getDrawable() != null);
        assertEquals(BabyApi.qrCode(child), DecodeImage.handleQRCodeFormBitmap(bitmap(qr)).getText());
        // After both screens have opened, the parent record holds the child's barcode as its
        // default card number.
        assertEquals(child.getString("inoculationcardnumber"),
                ParentInfo.findFirst(ParentInfo.class).getDefault_InoculationCardNumber());
    }

    // ---- 9. city pickers

    @Test
    public void pickPlacesAndHospitals() {
        loggedIn("135790");
        DialogCityShowActivity city = Robolectric.buildActivity(DialogCityShowActivity.class).setup().get();
        ((WheelView) city.findViewById(R.id.id_city)).setCurrentItem(1);
        type(city, R.id.village, "莲花路3号");
        district(city, 2);
        // The city picker finishes with result 3 and a five-string array stored under its class
        // name.
        assertEquals(3, shadowOf(city).getResultCode());
        assertEquals(Arrays.asList("广东省深圳市南山区", "莲花路3号", "440000", "440300", "440305"),
                Arrays.asList(shadowOf(city).getResultIntent().getStringArrayExtra("DialogCityShowActivity")));

        ArrayList<Hospital> hospitals = new ArrayList<>();
        for (String name : new String[]{"天河区社区卫生服务中心", "越秀区儿童医院预防接种门诊"}) {
            Hospital hospital = new Hospital();
            hospital.setInstitutionName(name);
            // Ids 101 and 102 follow list order; the wheel at index 1 picks the second hospital,
            // which is confirmed with result 4.
            hospital.setInstitutionId(101 + hospitals.size());
            hospital.setAreaCode("4401");
            hospitals.add(hospital);
        }
        DialogHospitalActivity hospital = Robolectric.buildActivity(DialogHospitalActivity.class,
                new Intent().putExtra("data", hospitals)).setup().get();
        ((WheelView) hospital.findViewById(R.id.id_city)).setCurrentItem(1);
        tap(hospital, R.id.ok);
        assertEquals(4, shadowOf(hospital).getResultCode());
        assertEquals("越秀区儿童医院预防接种门诊", shadowOf(hospital).getResultIntent().getStringExtra("InstitutionName"));

        // With this property set, the screen is expected to show a located city beginning with it;
        // tapping that text returns it with result 1.
        System.setProperty("selletor.location.city", "深圳市");
        LbsCityActivity lbs = Robolectric.buildActivity(LbsCityActivity.class).setup().get();
        waitFor("the location", () -> text(lbs, R.id.lbs_text).startsWith("深圳"));
        tap(lbs, R.id.lbs_text);
        assertEquals(1, shadowOf(lbs).getResultCode());
        assertEquals(text(lbs, R.id.lbs_text), shadowOf(lbs).getResultIntent().getStringExtra("city"));
    }

    // ---- 10. the scanner

    @Test
    public void scanTheBarcodeWithTheCamera() throws Exception {
        loggedIn("135790");
        BindBabyByBarcodeActivity bind = Robolectric.buildActivity(BindBabyByBarcodeActivity.class).setup().get();
        tap(bind, R.id.other);
        // The picture is set before the scan screen is built, so the screen finishes at once with
        // the decoded CODE_128 text, which then lands in the barcode field.
        System.setProperty("selletor.camera.picture", qrPicture("440104202309001", BarcodeFormat.CODE_128));
        ScanQRCodeActivity scan = forResult(bind, ScanQRCodeActivity.class);
        assertTrue(scan.isFinishing());
        returnResult(bind, scan);
        assertEquals("440104202309001", text(bind, R.id.barcode));
    }

    @Test
    public void aPictureWithoutACodeScansNothingAndOtherTextIsShown() throws Exception {
        loggedIn("135790");
        SelletorScanActivity scan = Robolectric.buildActivity(SelletorScanActivity.class).setup().get();
        // With no picture set, nothing is scanned and the screen stays open; a QR code whose text
        // is more than a bare barcode is shown after a result prefix.
        assertTrue(text(scan, R.id.tv_scan_result).startsWith("未扫描到二维码"));
        assertFalse(scan.isFinishing());

        System.setProperty("selletor.camera.picture", qrPicture("接种证 440104202309001", BarcodeFormat.QR_CODE));
        SelletorScanActivity again = Robolectric.buildActivity(SelletorScanActivity.class).setup().get();
        assertEquals("扫描结果：接种证 440104202309001", text(again, R.id.tv_scan_result));
    }

    // ---- helpers

    /** A child record the stand-in knows from elsewhere, under the mobile (or none), with a new barcode. */
    private static JSONObject known(String mobile, String name, String birthdate) {
        // Gender and birth hospital are the same for every record; only the name, birthdate and
        // optional mobile vary.
        JSONObject fields = new JSONObject();
        fields.put("name", name);
        fields.put("gender", "2");
        fields.put("birthdate", birthdate);
        // The barcode is 4401 followed by 11 zero-padded digits: nanoTime modulo 10^11 plus the
        // counter. For example, a remainder of 123 with counter 1 gives 124 and so
        // 440100000000124.
        fields.put("inoculationcardnumber", String.format("4401%011d", System.nanoTime() % 100000000000L + cards.incrementAndGet()));
        fields.put("hospitalofbirth", "天河区妇幼保健院");
        if (mobile != null) {
            fields.put("mobile", mobile);
        }
        // knownChild registers the fields in the BabyApi area and returns the stored record; the
        // app's requests change that record in place, which later asserts read.
        return backend.area(BabyApi.class).knownChild(fields);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity started (not opened). */
    private static Intent opened(Activity from, Class<? extends Activity> expected) {
        // The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes the intent it returns, so each started screen is seen once.
        Intent[] intent = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Compared by class name, since the intent only names its component.
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Opens the screen the activity started for a result. */
    private static <T extends Activity> T forResult(Activity from, Class<T> expected) {
        Intent intent = opened(from, expected);
        // Built with the started intent, so the new screen reads the caller's extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen must have called finish; its result code and data are then delivered
        // by hand.
        assertTrue(finished.isFinishing());
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        // When the caller has no pending started-for-result record left, a new intent to the
        // finished screen's class is used as the request.
        Intent request = asked != null ? asked.intent : new Intent(caller, finished.getClass());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // onActivityResult may post work to the main thread; idling runs it before the caller's
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the district wheel of a city picker (Guangzhou's 4th is 天河区) and confirms. */
    private static <T extends Activity> T district(T picker, int index) {
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(index);
        // Confirming the picker finishes it with the chosen place as its result.
        tap(picker, R.id.ok);
        return picker;
    }

    /** Taps a row of a list or grid as the user would. */
    private static void clickRow(AdapterView<?> list, int position) {
        // The adapter builds the row view itself, so no layout is needed; performItemClick then
        // calls the item click listener as a tap would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the DialogSelect that is showing. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dl_recyclerview);
        // RecyclerView creates no view holders until it is measured and laid out, so the list gets
        // a 1080 by 1920 size first. A position that does not fit yields no holder and fails the
        // assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> listed(BabyListActivity activity) {
        ListView list = activity.findViewById(R.id.mListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from the adapter's items rather than its views, so rows need no layout.
            names.add(((Children) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first match in child order, or null when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The text of the barcode in the bitmap, as it shows on the screen's white background. */
    static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha 0 become opaque white; such pixels are often 0x00000000, and
            // RGBLuminanceSource, which reads only the RGB part, would take them as black, hiding
            // the bars.
            pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
        }
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A photo of a QR code or barcode holding the text, as a PNG file (what the camera stand-in is given). */
    static String qrPicture(String text, BarcodeFormat format) throws Exception {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        // The UTF-8 hint lets non-ASCII text be encoded; the 300 by 300 matrix is then copied
        // pixel by pixel, black where a module is set and white elsewhere.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 300, 300, hints);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // The temp file is deleted when the JVM exits; its path is what the camera property and
        // the photoPath extra take.
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    @Test
    public void aNationChosenWhileTheScreenTurnsIsShown() {
        loggedIn("135790");
        ActivityController<AddBabyTwoActivity> two = Robolectric.buildActivity(AddBabyTwoActivity.class).setup();
        tap(two.get(), R.id.fatherNation);
        DialogNationShowActivity nation = forResult(two.get(), DialogNationShowActivity.class);
        // The caller is recreated while the nation picker is open; the result is handed to the new
        // instance from two.get(), and the chosen nation must still show.
        two.recreate();
        clickRow(nation.findViewById(R.id.mList), 3);
        tap(nation, R.id.ok);
        returnResult(two.get(), nation);
        assertEquals("回族", text(two.get(), R.id.fatherNation));
    }

    @Test
    public void theDomicilePickedAfterThePresentAddressLeavesItsCodes() {
        loggedIn("135790");
        AddBabyThreeActivity three = Robolectric.buildActivity(AddBabyThreeActivity.class).setup().get();
        tap(three, R.id.inoculate_manage_unit);
        returnResult(three, district(forResult(three, DialogCityShowActivity.class), 3));
        DialogCityInstitutionShowActivity hospital = forResult(three, DialogCityInstitutionShowActivity.class);
        tap(hospital, R.id.ok);
        returnResult(three, hospital);
        tap(three, R.id.present_address);
        DialogCityShowActivity present = district(forResult(three, DialogCityShowActivity.class), 3);
        returnResult(three, present);
        tap(three, R.id.place_of_domicile);
        // The domicile is picked last with a different district; the present address's district
        // code, the fifth string of its result, must still reach the final step as
        // mCurrentZipCode.
        returnResult(three, district(forResult(three, DialogCityShowActivity.class), 1));
        type(three, R.id.present_address1, "天河路2号");
        tap(three, R.id.okThree);

        Intent achieve = opened(three, AchieveActivity.class);
        String[] picked = shadowOf(present).getResultIntent().getStringArrayExtra("DialogCityShowActivity");
        assertEquals(picked[4], achieve.getStringExtra("mCurrentZipCode"));
    }

    @Test
    public void aNationTickedByItsButtonIsTheOneChosen() {
        loggedIn("135790");
        AddBabyOneActivity one = Robolectric.buildActivity(AddBabyOneActivity.class,
                new Intent().putExtra("from", "wj")).setup().get();
        tap(one, R.id.badyNation);
        DialogNationShowActivity nation = forResult(one, DialogNationShowActivity.class);
        ListView list = nation.findViewById(R.id.mList);
        // The ListView is laid out so its rows exist as children; the checkbox in row 3 is clicked
        // instead of the row itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(3).findViewById(R.id.box).performClick();
        tap(nation, R.id.ok);
        returnResult(one, nation);
        assertEquals("回族", text(one, R.id.badyNation));
    }

    @Test
    public void theNewbornCardIsPostedInTheBodyWithThePhotoItself() throws Exception {
        AccountApi.Account account = loggedIn("135790");
        String photo = qrPicture("林小满", BarcodeFormat.QR_CODE);
        Intent card = new Intent().putExtra("bName", "林小满").putExtra("mName", "林妈妈").putExtra("mMobile", "13800138000")
                .putExtra("mIdentity", "440106900101123").putExtra("InstitutionId", "4401060001").putExtra("photoPath", photo);
        // The other fields the final screen reads are given as empty strings.
        for (String blank : new String[]{"bWeight", "bNation", "bday", "genderStr", "mNation", "mHBsAg", "mHIV", "fNation", "fHBsAg", "resideValue"}) {
            card.putExtra(blank, "");
        }
        AchieveActivity achieve = Robolectric.buildActivity(AchieveActivity.class, card).setup().get();
        // Both consent boxes are ticked directly instead of going through the consent forms.
        tap(achieve, R.id.check_sign);
        tap(achieve, R.id.check_sign2);
        tap(achieve, R.id.ok);
        waitForToast("建卡成功!");
        List<String> sent = new ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("EasyHttp")) {
            // Request lines logged under the EasyHttp tag begin with an arrow. Only those for the
            // newborn registration are kept, and there must be exactly one, a POST to the bare
            // endpoint URL.
            if (item.msg.startsWith("--> ") && item.msg.contains("ChildNewBornRegister")) {
                sent.add(item.msg);
            }
        }
        // the identity and phone numbers travel in the body, not in the URL
        assertEquals(Arrays.asList("--> POST " + com.selletor.app.net.RequestUrl.getInstance().XINSHENGER_CREATE), sent);
        JSONObject child = backend.area(AccountApi.class).children.get(account.children.get(0));
        assertEquals("13800138000", child.getString("motherphone"));
        try (InputStream served = new URL(child.getString("thumb")).openStream()) {
            // The served thumb must match the photo file given in photoPath byte for byte, so the
            // picture is uploaded unchanged.
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File(photo).toPath()), okio.Okio.buffer(okio.Okio.source(served)).readByteArray());
        }
    }
}
