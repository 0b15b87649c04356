/*
 * Tests the personal-info screens: editing name, department, title and degree; choosing the
 * company through province, city, area and unit or typing it; research subject terms; claimed
 * papers; the tag editor; and dialogs when the server is stopped. screen and nextKept keep each
 * ActivityController so that back() can run pause, stop, restart and resume on the info screen
 * after an editor finishes. The assertions check both the stub server's User record and the
 * redrawn text, and a second sign-in shows the values come back from the server.
 */
package com.brivenex.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.DynamicTagFlowLayout;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.github.mzule.activityrouter.router.Routers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.User;

/** Profile editors, subject terms, claimed papers, the subject tag editor. */
public class ProfileTest extends HostTest {
    /**
     * The seeded author account, signed in by most tests here.
     */
    static final String TEL = AUTHOR;

    /** Opens a route keeping its controller, so that the screen can be come back to. */
    private <T extends Activity> ActivityController<T> screen(String route) {
        Routers.open(app, route);
        return nextKept();
    }

    /** Brings up the screen started last, keeping its controller. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> nextKept() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // The activity class comes from the started intent, and T is an unchecked cast chosen
            // by the caller.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }

    /** The user leaves the screen for another one and comes back to it. */
    private static <T extends Activity> T back(ActivityController<T> c) {
        // Only a full pause-to-resume cycle is run; the assertions after back rely on the screen
        // showing the edited values after it.
        return c.pause().stop().restart().resume().get();
    }

    /** Taps a row of the screen's list (once its rows are on screen) and brings up what it opens. */
    private Activity pick(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // The shadow's item click needs the row to be laid out, so this waits until row position
        // exists.
        waitFor(() -> lv.getChildCount() > position);
        shadowOf(lv).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the same activity that was passed in; what the tap opens must be fetched with
        // next().
        return a;
    }

    @Test
    public void profileEditsReachTheServerAndComeBackOnTheNextSignIn() {
        signIn(TEL, PWD);
        User me = server.users.byTel(TEL);
        ActivityController<Activity> info = screen("router://main/personal/info");
        Activity screen = info.get();
        assertEquals("王明", text(screen, R.id.pi_name_text));

        screen.findViewById(R.id.pi_name).performClick();
        Activity edit = next();
        // A single space as the given name is refused with a toast, and the editor stays open.
        type(edit, R.id.pu_2_2_input, " ");
        edit.findViewById(R.id.default_btn).performClick();
        assertTrue(toasted("姓名输入为空"));
        assertFalse(edit.isFinishing());
        // Surname and given name are separate fields, stored as lastCnname and firstCnname.
        type(edit, R.id.pu_2_1_input, "李");
        type(edit, R.id.pu_2_2_input, "小明");
        edit.findViewById(R.id.default_btn).performClick();
        waitFor(edit::isFinishing);

        screen.findViewById(R.id.pi_department).performClick();
        edit = next();
        type(edit, R.id.pu_1_text, "神经内科");
        edit.findViewById(R.id.pu_wrap_1_text).findViewById(R.id.default_btn).performClick();
        waitFor(edit::isFinishing);

        screen.findViewById(R.id.pi_title).performClick();
        edit = pick(next(), R.id.pu_listview, 0);
        waitFor(edit::isFinishing);

        screen.findViewById(R.id.pi_highest_text).performClick();
        edit = pick(next(), R.id.pu_listview, 2);
        // The degree editor finishes at once, with no wait.
        assertTrue(edit.isFinishing());

        screen = back(info);
        assertEquals("李小明", text(screen, R.id.pi_name_text));
        assertEquals("神经内科", text(screen, R.id.pi_department_text));
        assertEquals("主任医师", text(screen, R.id.pi_title_text));
        assertEquals("硕士", text(screen, R.id.pi_highest_text));
        assertEquals("李", me.lastCnname);
        assertEquals("小明", me.firstCnname);
        assertEquals("神经内科", me.department);
        // Title row 0 is stored as id "798" and shown as "主任医师".
        assertEquals("798", me.professionalTitleId);

        // Logging out and signing in again shows the edits were kept by the server and not only on
        // the device.
        UserEntity.sharedInstance().logout();
        signIn(TEL, PWD);
        screen = screen("router://main/personal/info").get();
        assertEquals("李小明", text(screen, R.id.pi_name_text));
        assertEquals("神经内科", text(screen, R.id.pi_department_text));
        assertEquals("主任医师", text(screen, R.id.pi_title_text));
    }

    @Test
    public void companyComesFromTheUnitsOfTheChosenDistrictOrIsTypedIn() {
        signIn(TEL, PWD);
        User me = server.users.byTel(TEL);
        ActivityController<Activity> info = screen("router://main/personal/info");
        info.get().findViewById(R.id.pi_company_text).performClick();
        Activity province = next();
        assertEquals("请选择省", text(province, R.id.puel_label));
        // Province row 2, then the first city, area and unit; each pick opens the next list.
        pick(province, R.id.puel_listview, 2);
        Activity city = pick(next(), R.id.puel_listview, 0);
        Activity area = pick(next(), R.id.puel_listview, 0);
        Activity unit = next();
        assertEquals("请选择单位", text(unit, R.id.puel_label));
        pick(unit, R.id.puel_listview, 0);
        waitFor(unit::isFinishing);
        // Picking the unit closes the whole chain of pickers.
        assertTrue(province.isFinishing() && city.isFinishing() && area.isFinishing());
        assertEquals("广州医科大学附属第三医院", me.company);
        assertEquals("广州医科大学附属第三医院", text(back(info), R.id.pi_company_text));

        info.get().findViewById(R.id.pi_company_text).performClick();
        province = next();
        // The right nav button opens manual entry, prefilled with the current company.
        province.findViewById(R.id.id_lay_right).performClick();
        Activity manual = next();
        assertEquals("广州医科大学附属第三医院", text(manual, R.id.pweat_et));
        type(manual, R.id.pweat_et, "广州市第一人民医院");
        manual.findViewById(R.id.pu_wrap_edit_and_tips).findViewById(R.id.default_btn).performClick();
        waitFor(manual::isFinishing);
        // Saving the typed company also closes the province picker.
        assertTrue(province.isFinishing());
        assertEquals("广州市第一人民医院", me.company);
        assertEquals("广州市第一人民医院", text(back(info), R.id.pi_company_text));
    }

    @Test
    public void subjectTermsAreSearchedAddedAndDeleted() {
        signIn(TEL, PWD);
        screen("router://main/personal/info").get().findViewById(R.id.pi_study_sterms).performClick();
        ActivityController<Activity> terms = nextKept();
        ListView mine = terms.get().findViewById(R.id.pw3_listview);
        waitFor(() -> mine.getAdapter() != null);
        // The user starts with no subject terms.
        assertEquals(0, mine.getAdapter().getCount());

        terms.get().findViewById(R.id.pw3_wrap_continue).performClick();
        Activity add = next();
        // The tips line is filled in when the search screen opens, before anything is typed.
        waitFor(() -> text(add, R.id.ple2_tips).length() > 0);
        assertEquals("研究主题词搜索1个", text(add, R.id.ple2_tips));
        type(add, R.id.ple2_edit, "糖尿病");
        waitFor(() -> "研究主题词搜索2个".equals(text(add, R.id.ple2_tips)));
        ListView found = add.findViewById(R.id.ple2_listview);
        waitFor(() -> found.getChildCount() == 2);
        // Adds the second search result; it then leaves the results list.
        found.getChildAt(1).findViewById(R.id.pui4_btn).performClick();
        waitFor(() -> found.getAdapter().getCount() == 1);
        // The stub server's subject store for key 1 now holds the added term.
        assertEquals("糖尿病肾病", server.users.subjects.get(1).get(0).get("subjectName"));

        // The search screen is finished and the list screen cycled, so its list shows the added
        // term.
        add.finish();
        back(terms);
        waitFor(() -> mine.getChildCount() == 1);
        assertTrue(shows(mine, "糖尿病肾病"));
        // The right nav button turns on edit mode, which shows each row's delete icon.
        terms.get().findViewById(R.id.id_lay_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = mine.getChildAt(0).findViewById(R.id.pui3_iv);
        assertTrue(delete.isShown());
        delete.performClick();
        waitFor(() -> server.users.subjects.get(1).isEmpty());
        assertEquals(0, mine.getAdapter().getCount());
    }

    @Test
    public void papersAreClaimedListedAndRemoved() {
        signIn(TEL, PWD);
        ActivityController<Activity> info = screen("router://main/personal/info");
        info.get().findViewById(R.id.pi_claim_doc).performClick();
        ActivityController<Activity> claimed = nextKept();
        Activity mine = claimed.get();
        // With nothing claimed, the empty view and its text are shown.
        waitFor(() -> mine.findViewById(R.id.no_data).isShown());
        assertTrue(shows(mine.findViewById(R.id.no_data), "暂无认领论文"));

        mine.findViewById(R.id.pc_continue).performClick();
        Activity claim = next();
        ListView open = claim.findViewById(R.id.pci_listview);
        waitFor(() -> open.getChildCount() > 0);
        // Five papers are open to claim; a claimed one leaves the list and is stored as "P1001".
        assertEquals(5, open.getAdapter().getCount());
        assertTrue(shows(open.getChildAt(0), "王明,李华"));
        open.getChildAt(0).findViewById(R.id.pci_claim).performClick();
        waitFor(() -> open.getAdapter().getCount() == 4);
        assertTrue(toasted("认领成功"));
        assertEquals("[P1001]", server.users.papers.get(1).toString());

        claim.finish();
        back(claimed);
        // The claimed list uses the same list id as the claim screen.
        ListView list = mine.findViewById(R.id.pci_listview);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shows(mine.findViewById(R.id.id_ly_nav_bar), "已认领论文（共1篇）"));
        assertTrue(shows(list, "阿托伐他汀对急性冠脉综合征患者炎症因子的影响"));
        // After the cycle, the info screen shows the new claimed count.
        assertEquals("已认领1篇", text(back(info), R.id.pi_claimed_text));

        // Edit mode shows a remove button on each row; removing asks for confirmation in a dialog.
        mine.findViewById(R.id.id_lay_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.wrap_pci_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_submit).performClick();
        waitFor(() -> shows(mine.findViewById(R.id.id_ly_nav_bar), "已认领论文（共0篇）"));
        assertTrue(server.users.papers.get(1).isEmpty());
        // With nothing left, the empty view is shown again.
        assertTrue(mine.findViewById(R.id.no_data).isShown());
    }

    @Test
    public void subjectTagEditorAddsTheTypedTag() {
        // No sign-in here: the editor starts with four tags.
        Activity editor = open("router://main/personal/info/subjectTerm");
        DynamicTagFlowLayout tags = editor.findViewById(R.id.st_terms);
        assertEquals(4, tags.getChildCount());
        editor.findViewById(R.id.id_lay_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = (EditText) findEdit(dialog.getWindow().getDecorView());
        input.setText("克罗恩病");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tags.getChildCount());
        // The new tag is added at the end, as child 4.
        assertEquals("克罗恩病", ((TextView) tags.getChildAt(4)).getText().toString());
        assertTrue(tags.getChildAt(4).isShown());
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null if there is
     * none.
     */
    private static View findEdit(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void profileScreensCloseTheirLoadingDialogWhenTheServerIsGone() {
        signIn(TEL, PWD);
        server.stop();
        // Every screen here is opened after the server is stopped, so its request fails and its
        // loading dialog must still close.
        Activity info = open("router://main/personal/info");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (String route : new String[]{"router://main/personal/claimdoc", "router://main/personal/claimeddoc"}) {
            open(route);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        info.findViewById(R.id.pi_department).performClick();
        Activity edit = next();
        edit.findViewById(R.id.pu_wrap_1_text).findViewById(R.id.default_btn).performClick();
        // Saving the department shows the dialog right away, and the failed request must close it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
