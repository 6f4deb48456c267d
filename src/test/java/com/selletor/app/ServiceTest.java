/*
 * Drives the service screens under Robolectric and checks what they leave in the backend's
 * ServiceApi and VaccineApi areas: ratings, declarations, case codes, stored files, move-out
 * applications, feedback and mails. Each test logs in first, and several write ParentInfo
 * default-institution fields before any screen is built. Screen-to-screen results are passed by
 * hand. A tap makes a screen start another for a result, requested() takes that request, the child
 * screen is built from it, and the child's result is delivered back through receiveResult. The
 * picture() helper writes one-colour PNG files that stand for camera or album pictures.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import backend.AccountApi;
import backend.ServiceApi;
import backend.VaccineApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.AnalysisActivity;
import com.selletor.app.activity.DeclareActivity;
import com.selletor.app.activity.DeclareApprovalActivity;
import com.selletor.app.activity.DeclareExceptionsActivity;
import com.selletor.app.activity.DiagnosticResultActivity;
import com.selletor.app.activity.DialogCityShowActivity;
import com.selletor.app.activity.DisclaimerActivity;
import com.selletor.app.activity.FeedbackActivity;
import com.selletor.app.activity.FileActivity;
import com.selletor.app.activity.FileCaseActivity;
import com.selletor.app.activity.PhotographActivity;
import com.selletor.app.activity.SearchActivity;
import com.selletor.app.activity.SearchManufactorActivity;
import com.selletor.app.activity.SelletorMainActivity;
import com.selletor.app.activity.SendEmailActivity;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.service.DataService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The service tab, the adverse-event declarations, the record transfer and the feedback. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceTest extends BackendTest {
    /**
     * Looked up again on each call, so every read sees the area's current lists and maps; several
     * tests compare a collection's size before and after an action.
     */
    private static ServiceApi service() {
        return backend.area(ServiceApi.class);
    }

    /** A picture file of one colour, as a camera or the album would hold it. */
    private static File picture(int rgb) throws Exception {
        // A 320 by 240 RGB image; the two loops set every pixel to rgb, and ImageIO writes it as a
        // real PNG, so code that decodes images can read it.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Waits for the activity to start a screen for a result, and returns the request. */
    private static Intent requested(Activity from) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the found intent back out.
        Intent[] intent = new Intent[1];
        waitFor("a screen started for a result", () -> {
            // Each poll consumes the oldest start-for-result entry; the wait repeats until one is
            // there.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            intent[0] = next == null ? null : next.intent;
            // Robolectric also records a start-for-result among plain started activities, so that
            // entry is popped as well and a later plain read doesn't return this same request.
            if (next != null) {
                shadowOf(from).getNextStartedActivity();
            }
            return next != null;
        });
        // Holds the intent found by the last successful poll, so it is set once the wait has
        // ended.
        return intent[0];
    }

    /** Runs the screen that the request names (resolved as the system would) and hands its answer back. */
    private static <T extends Activity> T answer(Activity from, Intent request, Class<T> screen) {
        // A copy, so that setting the class name below leaves the original request unchanged;
        // receiveResult still needs the original to match the pending request.
        Intent intent = new Intent(request);
        // Implicit requests, such as the camera capture action, carry no component. They are
        // resolved through the package manager as the system would, and must land on exactly the
        // expected screen class; this checks the manifest's intent filters.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
            assertNotNull("nothing answers " + request, info);
            assertEquals(screen.getName(), info.activityInfo.name);
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        // setup() takes the child through create, start and resume before its result is read.
        T child = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets work the child posted to the main looper run before its result code and intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the child's result code and intent to the caller, as if the child had finished.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs whatever the caller's result handling posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void skinCheckAnalysesTheCameraPictureAndTakesTheRating() throws Exception {
        AccountApi.Account account = loggedIn("skin2024");
        // The property holds the one-colour picture's path and is set before the capture request
        // is answered with device.CameraActivity further down.
        System.setProperty("selletor.camera.picture", picture(0xD04030).getPath());
        // Granted up front, so no permission request for the camera comes between the tap and the
        // capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // before DataService answers, the never-set IsCan reads 0 and hides the service tab
        SelletorMainActivity early = Robolectric.buildActivity(SelletorMainActivity.class).setup().get();
        assertEquals(android.view.View.GONE, early.findViewById(R.id.selletor_service_layout).getVisibility());
        // Creating the service is what makes IsCan turn 1; the wait below polls the first
        // ParentInfo row until it does. Only then is a second main screen built, and all later
        // taps go to it.
        Robolectric.buildService(DataService.class).create();
        waitFor("the IsCan flag", () -> ParentInfo.findFirst(ParentInfo.class).getIsCan() == 1);
        SelletorMainActivity main = Robolectric.buildActivity(SelletorMainActivity.class).setup().get();
        tap(main, R.id.selletor_service_layout);
        tap(main, R.id.ibtn_service_disease);
        // Agreeing on the disclaimer opens the photograph screen and sets the IsDis flag to 1 on
        // the first ParentInfo row.
        DisclaimerActivity disclaimer = next(main, DisclaimerActivity.class);
        tap(disclaimer, R.id.btn_mz);
        PhotographActivity photograph = next(disclaimer, PhotographActivity.class);
        assertEquals(Integer.valueOf(1), ParentInfo.findFirst(ParentInfo.class).getIsDis());
        tap(main, R.id.ibtn_service_children);
        // The children entry opens the same photograph screen, but with a Type extra of 2.
        assertEquals(2, next(main, PhotographActivity.class).getIntent().getIntExtra("Type", 0));
        tap(main, R.id.ibtn_service_park);
        next(main, com.selletor.app.activity.SchoolCheckChildListActivity.class);

        // Taking a photo first shows a toast of tips, then requests the capture action; the camera
        // answer in turn makes the screen request a crop.
        tap(photograph, R.id.iv_take_photo);
        Intent capture = requested(photograph);
        waitForToast("·擦干净手机镜头(使用后置摄像头为佳)\n·拍摄面部时，摘除眼镜，撩开头发\n·避免逆光环境");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        answer(photograph, capture, device.CameraActivity.class);
        Intent crop = requested(photograph);
        answer(photograph, crop, device.CropActivity.class);

        // After the crop the analysis screen opens by itself and moves on to the result screen,
        // which shows the expected diagnosis in both text views.
        AnalysisActivity analysis = next(photograph, AnalysisActivity.class);
        DiagnosticResultActivity result = next(analysis, DiagnosticResultActivity.class);
        assertEquals("湿疹", text(result, R.id.tv_Disease_name));
        assertEquals("初步诊断:湿疹", text(result, R.id.tv_confidence));

        ((MaterialRatingBar) result.findViewById(R.id.MaterialRatingBar)).setRating(4);
        assertEquals("满意", text(result, R.id.tv_MaterialRatingBar));
        tap(result, R.id.btn_return);
        waitFor("the rating", () -> service().ratings.stream().anyMatch(r -> r[0].equals(account.pid) && r[1].equals("4")));
    }

    @Test
    public void aPictureWithoutSkinIsRefusedInTheSkinDialog() throws Exception {
        loggedIn("skin2024");
        // A file with a picture extension that holds only text, so the analysis gets a path that
        // decodes to no image.
        File notAPicture = File.createTempFile("note", ".jpg");
        try (FileWriter out = new FileWriter(notAPicture)) {
            out.write("no picture here");
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class)
                .putExtra("photo", notAPicture.getPath()).putExtra("Type", 2);
        // Built straight from an intent with the photo path and Type 2; the wait looks for the
        // latest dialog to be showing.
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, start).setup().get();
        waitFor("the skin dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未识别到清晰的皮肤图片，请重新拍摄上传", ((TextView) dialog.findViewById(R.id.tv_dialog_skin)).getText().toString());
        // The refusal opens no further screen.
        assertTrue(shadowOf(analysis).getNextStartedActivity() == null);
    }

    @Test
    public void aDeclarationIsFiledWithAPhotoAndShowsInTheListAndItsApproval() throws Exception {
        AccountApi.Account account = loggedIn("aefi2024");
        // A new ParentInfo with only the default institution id and name set, written onto the
        // first row's id.
        ParentInfo info = new ParentInfo();
        info.setDefault_institution_id("101");
        info.setDefault_institution_name("越秀区儿童医院预防接种门诊");
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());

        ActivityController<DeclareActivity> controller = Robolectric.buildActivity(DeclareActivity.class).setup();
        DeclareActivity declare = controller.get();
        Intent[] opened = new Intent[1];
        // The tap is retried inside the wait until a screen is actually started, because earlier
        // taps may start nothing.
        waitFor("the declaration form", () -> {
            tap(declare, R.id.exceptionDeclare);
            return (opened[0] = shadowOf(declare).getNextStartedActivity()) != null;
        });
        // The form's request carries the AreaCode extra, which must equal 440104.
        assertEquals("440104", opened[0].getStringExtra("AreaCode"));
        // Counted before the form is built, so the wait can see the form fetch a new case code.
        int codes = service().aefiCodes.size();
        DeclareExceptionsActivity form = Robolectric.buildActivity(DeclareExceptionsActivity.class, opened[0]).setup().get();
        waitFor("the case code", () -> service().aefiCodes.size() > codes);

        type(form, R.id.motherName, "李红");
        type(form, R.id.tv_babyBirthday, "2024-03-01");
        // The vaccination date lies after the birth date; the opposite order is refused, as the
        // next test shows.
        type(form, R.id.tv_institutionTime, "2025-05-20");
        type(form, R.id.appeal, "接种后高热三天");

        tap(form, R.id.tv_complaintUnit);
        Intent pickVaccine = requested(form);
        Intent vaccineIntent = new Intent(pickVaccine);
        // The vaccine picker is built from a copy of the form's request. Its list fills with 5
        // vaccines, typing a search term leaves 1, and clicking that row sets the picker's result,
        // which is handed back to the form by hand.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, vaccineIntent).setup().get();
        ListView vaccines = (ListView) search.findViewById(R.id.listView);
        waitFor("the vaccines", () -> vaccines.getAdapter().getCount() == 5);
        type(search, R.id.et_search, "乙肝");
        assertEquals(1, vaccines.getAdapter().getCount());
        vaccines.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(pickVaccine, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("乙肝疫苗", text(form, R.id.tv_complaintUnit));

        Intent[] pickMaker = new Intent[1];
        // Same pattern for the manufacturer picker: the tap is retried until a start-for-result
        // appears, and its intent is kept.
        waitFor("the manufacturers", () -> {
            tap(form, R.id.tv_ManufactorName);
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
            return (pickMaker[0] = next == null ? null : next.intent) != null;
        });
        SearchManufactorActivity makers = Robolectric.buildActivity(SearchManufactorActivity.class, pickMaker[0]).setup().get();
        ListView makerList = (ListView) makers.findViewById(R.id.lv_contact);
        assertEquals(2, makerList.getAdapter().getCount());
        makerList.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(pickMaker[0], shadowOf(makers).getResultCode(), shadowOf(makers).getResultIntent());
        String maker = text(form, R.id.tv_ManufactorName);
        // The picker lists 2 manufacturers and the first row is clicked; either name is accepted,
        // so the check does not depend on their order.
        assertTrue(maker, maker.equals("深圳康泰生物制品") || maker.equals("大连汉信生物制药"));

        tap(form, R.id.caseTypeLayout);
        // The case type is chosen in the dialog that the tap opens; the option's click fills
        // tv_caseType.
        ShadowDialog.getLatestDialog().findViewById(R.id.one_death_process).performClick();
        assertEquals("一类疫苗异常反应非死亡流程", text(form, R.id.tv_caseType));

        tap(form, R.id.post_add_pic);
        Intent album = requested(form);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(0x3060C0).getPath());
        // The album request is answered directly with RESULT_OK and a string list extra under
        // keyOfEasyPhotosResultPaths holding one picture path; the photo list must then hold one
        // item.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", paths));
        RecyclerView photos = (RecyclerView) form.findViewById(R.id.Recyclerview);
        waitFor("the uploaded photo", () -> photos.getAdapter().getItemCount() == 1);

        tap(form, R.id.submit);
        waitForToast("提交成功!");
        // The saved declaration is found by matching its Phone field to the account's mobile
        // number; get() throws if none matches.
        JSONObject saved = service().declarations.values().stream()
                .filter(d -> d.getString("Phone").equals(account.mobile())).findFirst().get();
        assertEquals("乙肝疫苗", saved.getString("bact_Name"));
        assertEquals("R-A-01", saved.getString("Routing_Code"));
        assertEquals("李红", saved.getString("ParentName"));
        // The stored ImageUrl must be one bracketed name of 32 word characters plus .img, for
        // example [ followed by 32 letters or digits and then .img].
        assertTrue(saved.getString("ImageUrl").matches("\\[\\w{32}\\.img\\]"));

        // Pausing and resuming the declaration screen comes before the list is read; the wait then
        // expects exactly one entry.
        controller.pause().resume();
        ListView list = (ListView) declare.findViewById(R.id.mListView);
        waitFor("the declaration in the list", () -> list.getAdapter().getCount() == 1);
        // The row view is made through the adapter, so its state text can be read without the row
        // being laid out.
        TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.stateValue);
        assertEquals("等待越秀区儿童医院预防接种门诊操作", state.getText().toString());
        list.performItemClick(null, 0, 0);
        DeclareApprovalActivity approval = next(declare, DeclareApprovalActivity.class);
        // The approval screen opened from the row shows the declaration's AefiCode as its number.
        assertEquals(saved.getString("AefiCode"), text(approval, R.id.declareNumber));
        RecyclerView images = (RecyclerView) approval.findViewById(R.id.declare_rl);
        waitFor("the photo and the approval steps", () -> images.getAdapter().getItemCount() == 1
                && "待越秀区儿童医院预防接种门诊受理".equals(text(approval, R.id.tempValue)));

        // The adapter count alone is not enough to click: the photo must also be laid out as a
        // child view.
        waitFor("the photo shown", () -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        com.selletor.app.activity.PhotoViewActivity viewer = next(approval, com.selletor.app.activity.PhotoViewActivity.class);
        // With one photo, the viewer's position tip reads 1/1.
        assertEquals("1/1", text(viewer, R.id.tip));

        android.widget.ExpandableListView steps = (android.widget.ExpandableListView) approval.findViewById(R.id.MyExpandaleListView);
        android.view.View notice = steps.getExpandableListAdapter().getChildView(0, 0, false, null, steps);
        // The file name is ImageUrl with its brackets removed, so [name.img] becomes name.img; the
        // first step's first child must show that name.
        String stored = saved.getString("ImageUrl").replaceAll("[\\[\\]]", "");
        TextView file = (TextView) notice.findViewById(R.id.tv_item_UploadFiles);
        assertEquals(stored, file.getText().toString());
        file.performClick();
        FileActivity shown = next(approval, FileActivity.class);
        File downloaded = new File(shown.getIntent().getStringExtra("path"));
        // Opening the file starts FileActivity with a path extra; the downloaded bytes must equal
        // the bytes the area keeps under that name.
        assertTrue(java.util.Arrays.equals(service().aefiFiles.get(stored), java.nio.file.Files.readAllBytes(downloaded.toPath())));
    }

    @Test
    public void aDeclarationNeedsTheBirthDateFirstAndAnOpenDefaultInstitution() {
        loggedIn("aefi2024");
        DeclareActivity declare = Robolectric.buildActivity(DeclareActivity.class).setup().get();
        // With no default institution written to ParentInfo, the declaration button only shows a
        // toast.
        tap(declare, R.id.exceptionDeclare);
        assertEquals("宝宝默认接种点并未开通异常反应补偿保险申报", lastToast());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeclareExceptionsActivity.class).putExtra("AreaCode", "440104");
        // The form is built directly, with the AreaCode extra a normal start would carry.
        DeclareExceptionsActivity form = Robolectric.buildActivity(DeclareExceptionsActivity.class, start).setup().get();
        int saved = service().declarations.size();
        tap(form, R.id.submit);
        // An empty birth date is checked first, before any other field.
        assertEquals("请选择宝宝出生日期！", lastToast());
        // The birth date is set later than the vaccination date; submitting then fails on the date
        // order.
        type(form, R.id.tv_babyBirthday, "2025-06-01");
        type(form, R.id.motherName, "王芳");
        type(form, R.id.tv_institutionTime, "2025-05-01");
        type(form, R.id.tv_complaintUnit, "乙肝疫苗");
        type(form, R.id.tv_ManufactorName, "无");
        type(form, R.id.tv_caseType, "一类疫苗异常反应非死亡流程");
        tap(form, R.id.submit);
        assertEquals("接种日期不能小于出生日期！", lastToast());
        // Neither refused submit adds a declaration.
        assertEquals(saved, service().declarations.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void theRecordTransferIsAppliedForWithTheChosenAnswersAndRegion() {
        AccountApi.Account account = loggedIn("move2024");
        JSONObject child = withChild(account, "陈小宝");
        ParentInfo info = new ParentInfo();
        info.setDefault_institution_id("101");
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());

        FileCaseActivity form = Robolectric.buildActivity(FileCaseActivity.class).setup().get();
        // The form is ready once its message text is set; the list then has 2 rows.
        waitFor("the move-out form", () -> "请填写迁入地区及接种单位".equals(text(form, R.id.inoculationMessage)));
        assertEquals(2, ((ListView) form.findViewById(R.id.file_case_listView)).getChildCount());
        String region = fillMoveOut(form, R.id.checkBox_TwoValue, "海珠区社区卫生服务中心");
        assertFalse(region.isEmpty());

        tap(form, R.id.ok);
        waitForToast("提交成功");
        // Move-out applications are keyed by child id. InstitutionId comes from the ParentInfo
        // default written above, and detail entry 2 holds the region shown followed by the typed
        // institution name.
        JSONObject application = service().moveOuts.get(child.getString("childid"));
        assertEquals("101", application.getString("InstitutionId"));
        assertEquals("入托入学", application.getJSONArray("MoveOutDetail").getJSONObject(0).getJSONArray("dictItemList").getJSONObject(0).getString("itemName"));
        assertEquals(region + "海珠区社区卫生服务中心", application.getJSONArray("MoveOutDetail").getJSONObject(2).getJSONArray("dictItemList").getJSONObject(0).getString("itemName"));
    }

    /** Answers the move-out form's two questions (the first with the given box), names the new institution and picks its region; returns the region shown. */
    private static String fillMoveOut(FileCaseActivity form, int firstAnswer, String institution) {
        // Rows are reached by position: row 0 is the first question, answered with the given box,
        // and row 1 is answered with its first box.
        ListView questions = (ListView) form.findViewById(R.id.file_case_listView);
        questions.getChildAt(0).findViewById(firstAnswer).performClick();
        questions.getChildAt(1).findViewById(R.id.checkBox_OneValue).performClick();
        type(form, R.id.institution_Name, institution);
        tap(form, R.id.fileCase_layout);
        // Choosing the region is a start-for-result. The city screen is built from the request and
        // confirmed with its default choice, and its result is delivered back by hand.
        Intent request = requested(form);
        DialogCityShowActivity city = Robolectric.buildActivity(DialogCityShowActivity.class, request).setup().get();
        tap(city, R.id.ok);
        shadowOf(form).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        return text(form, R.id.file_case_city);
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void cancellingABookingForWorkElsewhereLeadsToTheRecordTransfer() {
        AccountApi.Account account = loggedIn("move2024");
        JSONObject child = withChild(account, "郑小宝");
        ParentInfo info = new ParentInfo();
        info.setDefault_institution_id("101");
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());
        // Three days ahead, moved past a weekend: getDayOfWeek gives 6 and 7 for Saturday and
        // Sunday, so a Saturday becomes Sunday and then Monday (1).
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(3);
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        backend.VaccineApi vaccines = backend.area(VaccineApi.class);
        // The booking is made straight in the VaccineApi area at institution 101, with one vaccine
        // pair; get(0) is the first booking it returns.
        JSONObject booking = vaccines.book(account, child, "101", day.toString(), "1",
                java.util.Collections.singletonList(new String[]{"502", "0"})).get(0);

        com.selletor.app.activity.ReservationRecordActivity records =
                Robolectric.buildActivity(com.selletor.app.activity.ReservationRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        waitFor("the booking", () -> list.getAdapter().getItemCount() == 1);
        tap(records, R.id.btn_res_cancel);
        com.selletor.app.activity.ReservationCancelActivity cancel = next(records, com.selletor.app.activity.ReservationCancelActivity.class);
        // The reason buttons are filled in after the cancel screen loads, so the wait ends once
        // the work-elsewhere text appears.
        waitFor("the reasons", () -> "外地工作".equals(text(cancel, R.id.goWork)));
        tap(cancel, R.id.goWork);
        // Choosing the work-elsewhere reason changes the confirm button's label to lead into the
        // move-out form.
        assertEquals("提交并填写迁出申请表", text(cancel, R.id.sure));
        tap(cancel, R.id.sure);
        waitForToast("取消预约成功!");
        // The cancel is recorded on the booking object with canceltype 2.
        assertEquals("2", booking.getString("canceltype"));

        FileCaseActivity form = next(cancel, FileCaseActivity.class);
        // The cancel screen finishes as it opens the move-out form.
        assertTrue(cancel.isFinishing());
        waitFor("the move-out form", () -> "请填写迁入地区及接种单位".equals(text(form, R.id.inoculationMessage)));
        fillMoveOut(form, R.id.checkBox_OneValue, "荔湾区社区卫生服务中心");
        tap(form, R.id.ok);
        waitForToast("提交成功");
        JSONObject application = service().moveOuts.get(child.getString("childid"));
        // The expected item name is built from the city text the form shows, followed by the typed
        // institution name.
        assertEquals(text(form, R.id.file_case_city) + "荔湾区社区卫生服务中心",
                application.getJSONArray("MoveOutDetail").getJSONObject(2).getJSONArray("dictItemList").getJSONObject(0).getString("itemName"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        AccountApi.Account account = loggedIn("feed2024");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = service().feedback.size();
        // An empty message is refused with a toast, and no feedback is recorded.
        tap(feedback, R.id.submit);
        assertEquals("请输入您的意见！", lastToast());
        assertEquals(before, service().feedback.size());

        type(feedback, R.id.message, "预约页面希望能显示剩余名额");
        tap(feedback, R.id.submit);
        waitForToast("提交成功！");
        // Each feedback entry is [pid, message], and the newest is last.
        String[] last = service().feedback.get(service().feedback.size() - 1);
        assertEquals(account.pid, last[0]);
        assertEquals("预约页面希望能显示剩余名额", last[1]);
    }

    @Test
    public void theSchoolCheckChecksTheChosenChildAndMailsItsReport() {
        AccountApi.Account account = loggedIn("mail2024");
        JSONObject child = withChild(account, "周小宝");
        // The birth date is set six years back before the record is read.
        child.put("birthdatestr", java.time.LocalDate.now().minusYears(6).toString());
        java.util.Map<String, String> given = backend.area(VaccineApi.class).record(child).given;
        // Removing the 304 entry from the child's given map makes the check fail; putting the same
        // value back later makes it pass.
        String polio4 = given.remove("304");

        com.selletor.app.activity.SchoolCheckChildListActivity check =
                Robolectric.buildActivity(com.selletor.app.activity.SchoolCheckChildListActivity.class).setup().get();
        RecyclerView children = (RecyclerView) check.findViewById(R.id.ll_babay_list);
        waitFor("the children", () -> children.getChildCount() == 1);
        // Searching before a child is chosen only shows a prompt toast.
        tap(check, R.id.btn_search);
        assertEquals("请点击选择小孩，进行查询操作", lastToast());
        children.getChildAt(0).performClick();
        tap(check, R.id.btn_search);
        waitFor("the failed check", () -> "校验失败：[\"尚未接种：脊灰疫苗第4剂\"]".equals(text(check, R.id.tv_babay_list_warn)));
        // After a failed check, the send button stays INVISIBLE; the wait after the second search
        // ends only when it becomes VISIBLE.
        assertEquals(android.view.View.INVISIBLE, check.findViewById(R.id.btn_send_emial).getVisibility());
        given.put("304", polio4);
        tap(check, R.id.btn_search);
        waitFor("the check", () -> check.findViewById(R.id.btn_send_emial).getVisibility() == android.view.View.VISIBLE);
        tap(check, R.id.btn_send_emial);
        SendEmailActivity mail = next(check, SendEmailActivity.class);

        type(mail, R.id.et_number_email, "zhou@example.com");
        tap(mail, R.id.btn_search);
        waitForToast("发送成功");
        // Each email entry is [child id, address], and the newest is last.
        String[] sent = service().emails.get(service().emails.size() - 1);
        assertEquals(child.getString("childid"), sent[0]);
        assertEquals("zhou@example.com", sent[1]);
    }

    @Test
    public void anEmptyOrMalformedMailAddressIsRefused() {
        AccountApi.Account account = loggedIn("mail2024");
        JSONObject child = withChild(account, "吴小宝");
        // Built directly, with the childId extra a normal start would carry.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SendEmailActivity.class).putExtra("childId", child.getString("childid"));
        SendEmailActivity mail = Robolectric.buildActivity(SendEmailActivity.class, start).setup().get();
        int before = service().emails.size();
        type(mail, R.id.et_number_email, "zhou@@example");
        tap(mail, R.id.btn_search);
        assertEquals("请输入正确格式的邮箱", lastToast());
        // An empty address gets the same refusal toast as a malformed one, and neither adds an
        // email.
        type(mail, R.id.et_number_email, "");
        tap(mail, R.id.btn_search);
        assertEquals("请输入正确格式的邮箱", lastToast());
        assertEquals(before, service().emails.size());
    }

    @Test
    public void theKindergartenPagesSwitchTabsAndTakeTheChildsGender() {
        loggedIn("park2024");
        com.selletor.app.activity.ParkActivity park = Robolectric.buildActivity(com.selletor.app.activity.ParkActivity.class).setup().get();
        assertNotNull(park.findViewById(R.id.frameLayout_park));
        android.support.v4.app.FragmentManager fragments = park.getSupportFragmentManager();
        // The code fragment is shown first; the children tab adds a second fragment and hides the
        // first instead of removing it, so the count goes to 2.
        assertTrue(fragments.getFragments().get(0) instanceof com.selletor.app.fragments.ParkInoculationCodeFragment);
        tap(park, R.id.tv_park_children);
        assertEquals(2, fragments.getFragments().size());
        assertTrue(fragments.getFragments().get(0).isHidden());
        tap(park, R.id.tv_park_sex);
        // The gender dialog's option fills tv_park_sex.
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        assertEquals("女", text(park, R.id.tv_park_sex));
    }

    @Test
    public void settingsLeadToAboutUsWhoseHotlineIsCalledAndTheShareIsCancelledByTheStandIn() {
        loggedIn("set2024");
        com.selletor.app.activity.SettingActivity settings = Robolectric.buildActivity(com.selletor.app.activity.SettingActivity.class).setup().get();
        tap(settings, R.id.aboutus);
        com.selletor.app.activity.AboutUsActivity about = next(settings, com.selletor.app.activity.AboutUsActivity.class);
        assertEquals("V1.0", text(about, R.id.version));
        tap(about, R.id.call);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Without CALL_PHONE, the popup's call button only requests the permission, which
        // Robolectric records as a started activity with the REQUEST_PERMISSIONS action; nothing
        // else is started.
        popup.getContentView().findViewById(R.id.call).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(about).getNextStartedActivity().getAction());
        org.junit.Assert.assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same button starts ACTION_CALL with the hotline's
        // tel: URI.
        popup.getContentView().findViewById(R.id.call).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        tap(settings, R.id.lawyers);
        next(settings, com.selletor.app.activity.LawyersActivity.class);

        com.selletor.app.activity.AppShareActivity share = Robolectric.buildActivity(com.selletor.app.activity.AppShareActivity.class).setup().get();
        // Tapping the share target ends with the share-cancelled toast.
        tap(share, R.id.wechat);
        waitForToast("分享取消");
    }

    @Test
    public void theAdvertisementIsMarkedSeenAndLeadsToTheRenameNotice() {
        loggedIn("adv2024");
        com.selletor.app.activity.SettingActivity host = Robolectric.buildActivity(com.selletor.app.activity.SettingActivity.class).setup().get();
        // The dialog is built on a settings screen as its host; showing it sets the IsApp flag to
        // 1 on the first ParentInfo row.
        com.selletor.app.widget.DialogAdvertisement advertisement = new com.selletor.app.widget.DialogAdvertisement(host);
        advertisement.show();
        assertEquals(Integer.valueOf(1), ParentInfo.findFirst(ParentInfo.class).getIsApp());
        // Clicking the image dismisses the dialog and opens AppActivity from the host.
        advertisement.findViewById(R.id.adv_image).performClick();
        assertFalse(advertisement.isShowing());
        next(host, com.selletor.app.activity.AppActivity.class);
    }

    @Test
    public void thePhotoStillGoesToTheAnalysisWhenTheScreenIsRecreatedDuringTheCrop() throws Exception {
        loggedIn("skin2024");
        ActivityController<PhotographActivity> controller = Robolectric.buildActivity(PhotographActivity.class,
                new Intent().putExtra("Type", 2)).setup();
        PhotographActivity photograph = controller.get();
        tap(photograph, R.id.iv_take_album);
        // The album request is answered with a file URI for a one-colour picture; the screen then
        // requests a crop, which is copied and aimed at device.CropActivity explicitly.
        shadowOf(photograph).receiveResult(requested(photograph), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture(0xD04030))));
        Intent crop = new Intent(requested(photograph)).setClassName(RuntimeEnvironment.getApplication(), device.CropActivity.class.getName());

        // the system stops the app while the crop screen is in front, and makes the screen again from its saved state
        android.os.Bundle saved = new android.os.Bundle();
        // Only the saved bundle passes to the new screen; the old instance is not used again.
        controller.pause().stop().saveInstanceState(saved);
        PhotographActivity again = Robolectric.buildActivity(PhotographActivity.class, photograph.getIntent()).setup(saved).get();
        device.CropActivity cropped = Robolectric.buildActivity(device.CropActivity.class, crop).setup().get();
        // Called directly with request code 1008 and a null data intent, so any photo path the
        // analysis gets must come from the state the recreated screen restored.
        again.onActivityResult(1008, shadowOf(cropped).getResultCode(), null);
        Intent analysis = shadowOf(again).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        // File.length() is 0 for a missing file, so this checks that the path names a real,
        // non-empty picture.
        assertTrue(new File(analysis.getStringExtra("photo")).length() > 0);
    }
}
