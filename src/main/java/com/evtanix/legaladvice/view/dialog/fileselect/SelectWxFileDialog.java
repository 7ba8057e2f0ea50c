/*
 * Offers two ways to pick a file. The WeChat row opens a mini program page whose path carries the
 * user, organisation, scene and dialogue identifiers. The system-file row hands control back to
 * the host through callback. newInstance stores scene and dialogueId in the arguments, bindData
 * copies them into fields, and the WeChat handler reads those fields at click time through the
 * static accessors. Before building the path, that handler turns null or blank values into empty
 * strings. Both handlers close the dialog after acting.
 */
package com.evtanix.legaladvice.view.dialog.fileselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class SelectWxFileDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    /**
     * Stays null if its id is missing from dialog_wx_select_file, and a missing row simply gets no
     * handler.
     */
    private LinearLayout wxLayout;
    
    private LinearLayout sysFileLayout;
    
    private String scene;
    
    private String dialogueId;
    
    private Function0<Unit> callback;
    
    /**
     * Static accessors that the local click classes in createContentView use to read and write the
     * private scene and dialogueId fields.
     */
    public static final String getDialogueId(SelectWxFileDialog dialog) {
        return dialog.dialogueId;
    }
    
    public static final String getScene(SelectWxFileDialog dialog) {
        return dialog.scene;
    }
    
    public static final void setDialogueId(SelectWxFileDialog dialog, String dialogueId) {
        dialog.dialogueId = dialogueId;
    }
    
    public static final void setScene(SelectWxFileDialog dialog, String scene) {
        dialog.scene = scene;
    }
    
    @Override
    public void bindData(View view) {
        super.bindData(view);
        // Without arguments both fields stay null, and the WeChat handler later turns null into an
        // empty string.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        scene = arguments.getString("scene");
        dialogueId = arguments.getString("dialogueId");
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_wx_select_file, container, false);
        wxLayout = view.findViewById(R.id.Ll1);
        sysFileLayout = view.findViewById(R.id.Ll2);
        // Builds the path at click time, so it uses the user and organisation that are current at
        // the tap, not those at creation.
        final class WxSelectClick extends Lambda implements Function1 {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                String scene2 = SelectWxFileDialog.getScene(SelectWxFileDialog.this);
                // A null or whitespace-only scene is stored back as an empty string; for a null
                // value, StringBuilder.append would otherwise write the text null into the query.
                boolean sceneIsEmpty = scene2 == null || StringsKt.isBlank(scene2);
                if (sceneIsEmpty) {
                    SelectWxFileDialog.setScene(SelectWxFileDialog.this, "");
                }
                String dialogueId2 = SelectWxFileDialog.getDialogueId(SelectWxFileDialog.this);
                // Same normalization for dialogueId, reusing the same flag variable.
                sceneIsEmpty = dialogueId2 == null || StringsKt.isBlank(dialogueId2);
                if (sceneIsEmpty) {
                    SelectWxFileDialog.setDialogueId(SelectWxFileDialog.this, "");
                }
                String userId = UserSession.getUserId();
                if (userId == null) {
                    userId = "";
                }
                // orgId stays empty when there is no active org role or the role has no org_id.
                OrgRoleInfo activeRole = UserSession.getOrgRoleInfo();
                String orgId = "";
                if (activeRole != null) {
                    String org_id = activeRole.getOrg_id();
                    if (org_id != null) {
                        orgId = org_id;
                    }
                }
                // Values are appended as they are; for example, userId u1, a null scene, orgId o7
                // and dialogueId d9 give
                // pages/chooseFile/index?userId=u1&scene=&orgId=o7&dialogueId=d9.
                String path = (new StringBuilder()).append("pages/chooseFile/index?userId=").append(
                        userId).append("&scene=").append(SelectWxFileDialog.getScene(SelectWxFileDialog.this)).append(
                        "&orgId=").append(orgId).append("&dialogueId=").append(
                        SelectWxFileDialog.getDialogueId(SelectWxFileDialog.this)).toString();
                WxMiniProgramHelper.launchMiniProgram(path);
                // Closes after the launch request; dismissAllowingStateLoss avoids the
                // IllegalStateException that a plain dismiss throws once the host has saved state.
                SelectWxFileDialog.this.dismissAllowingStateLoss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
            
            WxSelectClick() {
                super(1);
            }
        }
        if (wxLayout != null) ClickUtils.setOnSafeClick(wxLayout, new WxSelectClick());
        final class SysFileSelectClick extends Lambda implements Function1 {
            /**
             * System-file row passes no data: it runs callback if one is set, then closes, so with
             * no callback the tap only dismisses.
             */
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function0<Unit> callback = SelectWxFileDialog.this.getCallback();
                if (callback != null) {
                    callback.invoke();
                }
                SelectWxFileDialog.this.dismissAllowingStateLoss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
            
            SysFileSelectClick() {
                super(1);
            }
        }
        if (sysFileLayout != null) ClickUtils.setOnSafeClick(sysFileLayout, new SysFileSelectClick());
        return view;
    }
    
    public final Function0<Unit> getCallback() {
        return callback;
    }
    
    public final void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }
    
    public void onStart() {
        super.onStart();
        // Same fixed window arguments and animation style as SelectFileOrPicDialog, applied after
        // super.onStart on every start.
        applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }
    
    /** For Kotlin callers, which reach the nested class, not the field, under the name Companion. */
    public static SelectWxFileDialog newInstance(String scene, String dialogueId) {
        return Companion.newInstance(scene, dialogueId);
    }

    public static final class Companion {
        private Companion() {}
        
        /**
         * Stores both values under the keys bindData reads; either may be null, and the WeChat
         * handler then sends it as an empty value.
         */
        public final SelectWxFileDialog newInstance(String scene, String dialogueId) {
            SelectWxFileDialog dialog = new SelectWxFileDialog();
            Bundle bundle = new Bundle();
            bundle.putString("scene", scene);
            bundle.putString("dialogueId", dialogueId);
            dialog.setArguments(bundle);
            return dialog;
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
