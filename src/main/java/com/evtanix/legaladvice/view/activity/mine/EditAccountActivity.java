/*
 * Lets the user view and edit account details through EditAccountPresenter. initData asks the
 * presenter to bind user info, and the public setters fill the name, layer name, phone, identity
 * and avatar views. An avatar change runs in order: permission request, source dialog, image
 * picker (request 103), square crop (request 112), then presenter.uploadAvatar(). Name and
 * layer-name edits open EditNameActivity under requests 113 and 114, and a successful edit rebinds
 * the info. A choice from SelectIdentityDialog goes to the presenter only when it differs from the
 * shown text.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.IdData;
import com.evtanix.legaladvice.presenter.account.EditAccountPresenter;
import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.util.FileUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.image.ImageLoadHelper;
import com.evtanix.legaladvice.view.base.BaseMvpActivity;
import com.evtanix.legaladvice.view.dialog.SelectChoseImageDialog;
import com.evtanix.legaladvice.view.dialog.SelectIdentityDialog;
import com.evtanix.legaladvice.widget.cropimage.ImageCropActivity;
import com.evtanix.permission.requester.PermissionResult;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EditAccountActivity extends BaseMvpActivity<EditAccountActivity, EditAccountPresenter> {
    /**
     * These view fields stay null until initViews runs. Every read checks for null, so a missing
     * view just skips its update.
     */
    private AppCompatTextView nameTextView;
    private AppCompatTextView layerNameTextView;
    private AppCompatTextView phoneTextView;
    private AppCompatTextView idStatusTextView;
    private AppCompatImageView avatarImage;

    /**
     * These static bridges let the nested ImageSourceListener and the permission callback reach
     * the private dialog and picker methods.
     */
    public static final void access$onAvatarChoiceRequested(EditAccountActivity editAccountActivity) {
        editAccountActivity.showAvatarChoiceDialog();
    }

    public static final void access$pickAvatar(EditAccountActivity editAccountActivity, boolean showCamera) {
        editAccountActivity.startImagePicker(showCamera);
    }

    private final void startImagePicker(boolean showCamera) {
        // With showCamera true the picker is also camera-only, so the first dialog option opens
        // only the camera and the second opens the library with no camera. Videos are hidden, at
        // most one image can be picked, and the result comes back under request 103.
        media.picker.image.api.ImagePicker.getInstance().setTitle("选择图片").setShowCamera(showCamera).setCameraOnly(showCamera).setShowImage(true).setShowVideo(false).setSingleType(true).setMaxCount(1).setImageLoader(new GlideImageLoader()).start(this, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes: 103 is the picker, 112 the crop, 113 the name edit and 114 the layer-name
        // edit. Any other code falls into the empty branch and is ignored.
        if (requestCode == 103) {
            // Cancelled or empty picks end here without a message.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("selectItems");
            if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
                return;
            }
            // Only the first entry is used, since setMaxCount(1) allows a single pick. A null or
            // empty path ends here too.
            CharSequence charSequence = stringArrayListExtra.get(0);
            if (charSequence == null || charSequence.length() == 0) {
                return;
            }
            File file = new File(stringArrayListExtra.get(0));
            Uri uri = Uri.fromFile(file);
            EditAccountPresenter presenter = getPresenter();
            if (presenter != null) {
                // resetAvatarFile runs before getAvatarFile is read, so the crop destination
                // reflects the presenter's state after the reset. With no presenter or no file,
                // the destination path passed is null.
                presenter.resetAvatarFile();
            }
            String sourcePath = FileUtils.getPathFromUri(this.getContext(), uri);
            EditAccountPresenter cropPresenter = getPresenter();
            File avatarFile = cropPresenter == null ? null : cropPresenter.getAvatarFile();
            // The crop is fixed to a 1:1 aspect ratio by FileUtils.createAspectRatio(1, 1), and
            // its result returns under request 112.
            Intent cropIntent = ImageCropActivity.createIntent(this, sourcePath, avatarFile == null ? null : avatarFile.getPath(), FileUtils.createAspectRatio(1, 1), false, "aaa");
            Intrinsics.checkNotNullExpressionValue(cropIntent, "createIntent(\n          …aa\"\n                    )");
            startActivityForResult(cropIntent, 112);
        } else if (requestCode == 112) {
            if (resultCode != Activity.RESULT_OK) {
                // A failed or cancelled crop always shows a toast. It uses the errorMsg extra when
                // that is non-blank, otherwise 用户取消. A null intent gives an empty string, which
                // counts as blank and so takes the fallback.
                String stringExtra = intent == null ? "" : intent.getStringExtra("errorMsg");
                if (stringExtra == null || StringsKt.isBlank(stringExtra)) {
                    stringExtra = "用户取消";
                }
                ToastUtils.showToast(stringExtra);
                return;
            }
            EditAccountPresenter presenter = getPresenter();
            if (presenter == null) {
                return;
            }
            // Only a successful crop reaches this point. uploadAvatar takes no argument, so it
            // works from whatever the presenter already holds.
            presenter.uploadAvatar();
        } else if (requestCode != 113 && requestCode != 114) {
        } else {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            EditAccountPresenter presenter = getPresenter();
            if (presenter == null) {
                return;
            }
            // A successful name or layer-name edit reloads all user info instead of reading
            // anything from the result intent. A cancelled edit changes nothing.
            presenter.bindUserInfo();
        }
    }

    private static final class ImageSourceListener implements SelectChoseImageDialog.Callback2 {
        public final EditAccountActivity this$0;

        ImageSourceListener(EditAccountActivity editAccountActivity) {
            this.this$0 = editAccountActivity;
        }

        @Override
        public void onSelected(Integer num) {
            // Any id other than tvFirst or tvSecond, including null, does nothing.
            if (num != null && num.intValue() == R.id.tvFirst) {
                EditAccountActivity.access$pickAvatar(this.this$0, true);
            } else if (num != null && num.intValue() == R.id.tvSecond) {
                EditAccountActivity.access$pickAvatar(this.this$0, false);
            }
        }
    }

    private final void showAvatarChoiceDialog() {
        SelectChoseImageDialog imageDialog = SelectChoseImageDialog.factory.newInstance(1);
        imageDialog.setListener(new ImageSourceListener(this));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        imageDialog.show(supportFragmentManager, "imageDialog");
    }

    private static final void onAvatarLayoutClick(final EditAccountActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Default mask 1 marks the first argument as defaulted, so the 0L passed is a placeholder
        // and the guard's own default interval applies.
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            // Storage and camera permission are requested together. The choice dialog appears only
            // when all are granted, so a partial grant ends the flow with no dialog.
            PermissionType[] permissionTypes = {PermissionType.EXTERNAL_STORAGE, PermissionType.CAMERA};
            PermissionUtils.requestPermissions(this$0, new PermissionCallback() {
                @Override
                public void onResult(PermissionResult permissionResult) {
                    Intrinsics.checkNotNullParameter(permissionResult, "permissionResult");
                    if (permissionResult.isAllGranted()) {
                        EditAccountActivity.access$onAvatarChoiceRequested(this$0);
                    }
                }
            }, this$0.getString(R.string.storage_camera_dialog_title_text), this$0.getString(R.string.storage_camera_dialog_content_text), permissionTypes);
        }
    }

    private static final void onNameLayoutClick(EditAccountActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppCompatTextView textView = this$0.nameTextView;
        String str = null;
        if (textView != null) {
            CharSequence text = textView.getText();
            if (text != null) {
                str = text.toString();
            }
        }
        // The shown text, or null when the view or its text is missing, is passed as the starting
        // value. Type 0 here and 1 for the layer name select the request code. These two clicks
        // have no click guard.
        this$0.openEditName(str, 0);
    }

    private static final void onLayerLayoutClick(EditAccountActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppCompatTextView textView = this$0.layerNameTextView;
        String str = null;
        if (textView != null) {
            CharSequence text = textView.getText();
            if (text != null) {
                str = text.toString();
            }
        }
        this$0.openEditName(str, 1);
    }

    private static final void onStatusLayoutClick(EditAccountActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            this$0.showIdentityDialog();
        }
    }

    private final void showIdentityDialog() {
        final SelectIdentityDialog identityDialog = SelectIdentityDialog.factory.newInstance();
        final EditAccountActivity activity = this;
        identityDialog.setSelectListener((view, idData) -> onIdentitySelected(identityDialog, activity, view, idData));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        identityDialog.show(supportFragmentManager, "idDialog");
    }

    private static final void onIdentitySelected(SelectIdentityDialog idDialog, EditAccountActivity this$0, View view, IdData idData) {
        Intrinsics.checkNotNullParameter(idDialog, "$idDialog");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The dialog is dismissed first, with state loss allowed, so it closes even when no update
        // follows.
        idDialog.dismissAllowingStateLoss();
        AppCompatTextView textView = this$0.idStatusTextView;
        // changed stays false when the view or its text is missing, so nothing is sent then.
        // Otherwise the name goes to updateIdentity only when it differs: picking the identity
        // already shown does nothing.
        boolean changed = false;
        if (textView != null) {
            CharSequence text = textView.getText();
            if (text != null && !text.equals(idData.getName())) {
                changed = true;
            }
        }
        if (!changed) {
            return;
        }
        EditAccountPresenter presenter = this$0.getPresenter();
        if (presenter == null) {
            return;
        }
        presenter.updateIdentity(idData.getName());
    }

    private final void openEditName(String str, int type) {
        Intent intent = new Intent(getContext(), EditNameActivity.class);
        intent.putExtra("name", str);
        intent.putExtra("type", type);
        // Type 1 maps to request 114 and every other type to 113. onActivityResult handles both
        // the same way.
        startActivityForResult(intent, type == 1 ? 114 : 113);
    }

    @Override
    protected void initData() {
        // Without a presenter nothing is bound, and the views keep their layout contents.
        EditAccountPresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        presenter.bindUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_account;
    }

    @Override
    protected void initViews() {
        showTitleRes(R.string.editaccount);
        this.avatarImage = (AppCompatImageView) findViewById(R.id.sdv_user_icon);
        this.nameTextView = (AppCompatTextView) findViewById(R.id.name_textview);
        this.layerNameTextView = (AppCompatTextView) findViewById(R.id.layer_name);
        this.phoneTextView = (AppCompatTextView) findViewById(R.id.phoneNum);
        this.idStatusTextView = (AppCompatTextView) findViewById(R.id.tvIdStatus);
        findViewById(R.id.edit_account_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditAccountActivity.onAvatarLayoutClick(EditAccountActivity.this, view);
            }
        });
        findViewById(R.id.name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditAccountActivity.onNameLayoutClick(EditAccountActivity.this, view);
            }
        });
        findViewById(R.id.layer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditAccountActivity.onLayerLayoutClick(EditAccountActivity.this, view);
            }
        });
        findViewById(R.id.status_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditAccountActivity.onStatusLayoutClick(EditAccountActivity.this, view);
            }
        });
        ((AppCompatTextView) findViewById(R.id.userid_textview)).setText(UserSession.getUserId());
        View userIdLayout = findViewById(R.id.userid_layout);
        Intrinsics.checkNotNullExpressionValue(userIdLayout, "findViewById<View>(R.id.userid_layout)");
        // Tapping the user-id row runs the shared CopyUidAction through ClickUtils.setOnSafeClick.
        // It copies the same id that userid_textview shows.
        ClickUtils.setOnSafeClick(userIdLayout, CopyUidAction.INSTANCE);
    }

    @Override
    public EditAccountPresenter createPresenter() {
        return new EditAccountPresenter();
    }

    /**
     * Null or blank input, including whitespace only, leaves the current avatar unchanged.
     * Otherwise the value goes to ImageLoadHelper with a color resolved from R.color.color_066BFE
     * and R.drawable.default_avator.
     */
    public final void setAvatar(String str) {
        if (str == null || StringsKt.isBlank(str)) {
            return;
        }
        int color = ContextKt.getColor(getContext(), R.color.color_066BFE);
        ImageLoadHelper.loadImageWithCookies(this.avatarImage, str, 2, color, R.drawable.default_avator);
    }

    /**
     * This setter and the three after it ignore null or empty text, so the view keeps what it
     * already shows. Unlike setAvatar, they still display a whitespace-only string.
     */
    public final void setLayerName(String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        AppCompatTextView textView = this.layerNameTextView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    public final void setName(String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        AppCompatTextView textView = this.nameTextView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    public final void setPhone(String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        AppCompatTextView textView = this.phoneTextView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    public final void setIdStatus(String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        AppCompatTextView textView = this.idStatusTextView;
        if (textView != null) {
            textView.setText(str);
        }
    }
}
