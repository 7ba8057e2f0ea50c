package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.shows;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.activity.mine.GetGradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The grade page from the mine tab: tasks, claims and invitations against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetGradeTest extends MineScreens {

    @Test
    public void gradePageClaimsTasksAndHandlesInvitations() throws Exception {
        MainActivity main = openMineTab();
        tapText(entryList(main, "成长任务"), "成长任务");
        GetGradeActivity grade = next(main, GetGradeActivity.class);
        View page = grade.getWindow().getDecorView();
        waitFor(() -> shows(page, "填写好友的邀请码"));

        // a task not done yet is refused
        tapTaskAction(page, "填写好友的邀请码");
        waitFor(() -> "任务未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("任务未完成", ShadowToast.getTextOfLatestToast());

        // my code, and a friend who uses it
        tap(grade.findViewById(R.id.tvMyCode));
        View myCode = dialogView(grade, "MyInviteCodeDialog");
        String code = ((TextView) myCode.findViewById(R.id.tvInviteCode)).getText().toString();
        assertFalse(code.isEmpty());
        post("u200", "/activity/accept_invitation", "{\"invite_code\":\"" + code + "\"}");
        ((DialogFragment) grade.getSupportFragmentManager().findFragmentByTag("MyInviteCodeDialog")).dismissAllowingStateLoss();

        tap(grade.findViewById(R.id.tvShareList));
        View list = dialogView(grade, "InviteListDialog");
        waitFor(() -> shows(list, "u200"));
        assertTrue(shows(list, "u200"));
        ((DialogFragment) grade.getSupportFragmentManager().findFragmentByTag("InviteListDialog")).dismissAllowingStateLoss();

        // entering a code: a wrong one refused, the friend's accepted
        String friendsCode = new org.json.JSONObject(get("u200", "/activity/invite_code")).getJSONObject("data").getString("invite_code");
        tap(grade.findViewById(R.id.tvInputInviteCode));
        View input = dialogView(grade, "InputInviteCodeDialog");
        ((EditText) input.findViewById(R.id.tvInput)).setText("ZZZZZZ");
        tap(input.findViewById(R.id.tvSure));
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.tvInput)).setText(friendsCode);
        tap(input.findViewById(R.id.tvSure));
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // now the task is claimed and the list reloads it as done
        tapTaskAction(page, "填写好友的邀请码");
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !shows(page, grade.getString(R.string.str_task_claim)) || countShown(page, grade.getString(R.string.str_task_done)) == 1);
        assertEquals(1, countShown(page, grade.getString(R.string.str_task_done)));

        // the member's benefits and days on the mine tab
        grade.finish();
        shell.pause().resume();
        MainActivity back = shell.get();
        waitFor(() -> back.findViewById(R.id.vipSVipMember).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, back.findViewById(R.id.vipSVipMember).getVisibility());
        assertFalse(((TextView) back.findViewById(R.id.userExprieTime)).getText().toString().isEmpty());
    }
}
