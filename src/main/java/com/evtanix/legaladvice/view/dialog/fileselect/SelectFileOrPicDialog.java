/*
 * Presents four source options (WeChat file, system file, photo album and camera), reports the
 * tapped option to the host as an integer code through onSelected, then closes itself.
 * createContentView inflates the layout, looks up the four rows and attaches one handler per row.
 * Each handler reads onSelected at click time, so the host may set or replace the callback at any
 * point before the tap. A host creates the dialog through newInstance, which stores scene in the
 * arguments that bindData reads back.
 */
package com.evtanix.legaladvice.view.dialog.fileselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * 选择文件或图片dialog
 */
public final class SelectFileOrPicDialog extends BaseDialog {
    /**
     * Single holder for the factory, created when the class loads; the null argument only selects
     * the marker constructor.
     */
    public static final Companion Companion = new Companion(null);
    // 选中回调：1 相册，2 拍照，3 微信文件，4 系统文件
    private Function1<? super Integer,Unit> onSelected;
    
    /**
     * Row views from the inflated layout; each stays null if its id is missing, and that option
     * then gets no click handler.
     */
    private LinearLayout wxLayout;
    
    private LinearLayout sysFileLayout;
    
    private LinearLayout photoLayout;
    
    private LinearLayout cameraLayout;
    
    private String scene;
    
    @Override
    public void bindData(View view) {
        super.bindData(view);
        // Arguments are null when the dialog was built without newInstance, and scene then stays
        // null.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        scene = arguments.getString("scene");
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // With attachToRoot false the inflated root is returned unattached; container only
        // supplies layout params.
        View view = inflater.inflate(R.layout.dialog_select_file_pic, container, false);
        wxLayout = view.findViewById(R.id.LlWx);
        sysFileLayout = view.findViewById(R.id.LlSysFile);
        photoLayout = view.findViewById(R.id.LlPhoto);
        cameraLayout = view.findViewById(R.id.LlCamera);
        // WeChat-file row: code 3 goes to onSelected, then the dialog closes whether or not a
        // callback is set, so with no callback the tap only dismisses.
        final class WxOptionClick extends Lambda implements Function1 {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1<Integer, Unit> onSelected = SelectFileOrPicDialog.this.getOnSelected();
                if (onSelected != null) {
                    onSelected.invoke(3);
                }
                // dismissAllowingStateLoss closes even after the host has saved its state, where a
                // plain dismiss would throw IllegalStateException.
                SelectFileOrPicDialog.this.dismissAllowingStateLoss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
            
            WxOptionClick() {
                // Arity 1 tells the Kotlin Lambda base that this function takes one argument.
                super(1);
            }
        }
        if (wxLayout != null) ClickUtils.setOnSafeClick(wxLayout, new WxOptionClick());
        // Same flow as the WeChat handler, with code 4 for the system file row.
        final class SysFileOptionClick extends Lambda implements Function1 {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1<Integer, Unit> onSelected = SelectFileOrPicDialog.this.getOnSelected();
                if (onSelected != null) {
                    onSelected.invoke(4);
                }
                SelectFileOrPicDialog.this.dismissAllowingStateLoss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
            
            SysFileOptionClick() {
                super(1);
            }
        }
        if (sysFileLayout != null) ClickUtils.setOnSafeClick(sysFileLayout, new SysFileOptionClick());
        // Same flow, with code 1 for the photo album row.
        final class PhotoOptionClick extends Lambda implements Function1 {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1<Integer, Unit> onSelected = SelectFileOrPicDialog.this.getOnSelected();
                if (onSelected != null) {
                    onSelected.invoke(1);
                }
                SelectFileOrPicDialog.this.dismissAllowingStateLoss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
            
            PhotoOptionClick() {
                super(1);
            }
        }
        if (photoLayout != null) ClickUtils.setOnSafeClick(photoLayout, new PhotoOptionClick());
        // Same flow, with code 2 for the camera row.
        final class CameraOptionClick extends Lambda implements Function1 {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1<Integer, Unit> onSelected = SelectFileOrPicDialog.this.getOnSelected();
                if (onSelected != null) {
                    onSelected.invoke(2);
                }
                SelectFileOrPicDialog.this.dismissAllowingStateLoss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
            
            CameraOptionClick() {
                super(1);
            }
        }
        if (cameraLayout != null) ClickUtils.setOnSafeClick(cameraLayout, new CameraOptionClick());
        return view;
    }
    
    /**
     * Casts the ? super Integer field to Function1<Integer, Unit>; a function that accepts a
     * supertype of Integer accepts an Integer, so the handlers can pass 1 to 4 directly.
     */
    public final Function1<Integer, Unit> getOnSelected() {
        return (Function1<Integer, Unit>) onSelected;
    }
    
    public final void setOnSelected(Function1<? super Integer, Unit> onSelected) {
        this.onSelected = onSelected;
    }
    
    public void onStart() {
        super.onStart();
        // Runs after super.onStart each time the dialog starts, with the same fixed arguments as
        // SelectWxFileDialog.
        applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }
    
    /** For Kotlin callers, which reach the nested class, not the field, under the name Companion. */
    public static SelectFileOrPicDialog newInstance(String scene) {
        return Companion.newInstance(scene);
    }

    public static final class Companion {
        private Companion() {}
        
        /**
         * Builds a fresh dialog and puts scene under the key bindData reads; the fragment keeps
         * its arguments when it is recreated, which a plain field would not survive.
         */
        public final SelectFileOrPicDialog newInstance(String scene) {
            SelectFileOrPicDialog dialog = new SelectFileOrPicDialog();
            Bundle bundle = new Bundle();
            bundle.putString("scene", scene);
            dialog.setArguments(bundle);
            return dialog;
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
