/*
 * Manages the edit-account screen: it fills the view with the logged-in user's avatar and profile
 * fields, submits identity changes and uploads a new avatar. The avatar passes through one shared
 * file. The view gets it through getAvatarFile, and uploadAvatar shows progress and hands the
 * file's path to a background thread. compressAndUpload then recompresses the image back into that
 * same file and sends it, and the upload callbacks delete the file and hide the progress. Once
 * deleteAvatarFile has removed an existing file the field is null, so resetAvatarFile must run
 * before another upload can start.
 */
package com.evtanix.legaladvice.presenter.account;

import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.AvatorUploadResult;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.callback.RequestCallback;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.FileUtils;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.activity.mine.EditAccountActivity;
import com.evtanix.legaladvice.view.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class EditAccountPresenter extends BasePresenter<EditAccountActivity> {
   /**
    * Target image file shared by the picker, compression and upload steps; it is null after
    * deleteAvatarFile removed an existing file, until resetAvatarFile sets a new handle.
    */
   private File avatarFile;
   private final int bufferSize;

   public EditAccountPresenter() {
      // Passed to FileUtils.compressBitmap as its second argument on every avatar upload.
      this.bufferSize = 5120;
      this.avatarFile = FileUtils.getPublicFile(Environment.DIRECTORY_DOCUMENTS, "image.jpg");
   }

   // Runs in the background: compresses the picked image into the avatar file and uploads it.
   private static final void compressAndUpload(String path, final EditAccountPresenter presenter) {
      try {
         // The path is the avatar file's own path, so the image is fully decoded and compressed in
         // memory before the same file is overwritten below.
         final ByteArrayOutputStream compressed = FileUtils.compressBitmap(BitmapFactory.decodeFile(path), presenter.bufferSize);
         // Opening the stream truncates the avatar file, so afterwards it holds only the
         // compressed bytes.
         FileOutputStream output = new FileOutputStream(presenter.avatarFile);
         output.write(compressed.toByteArray());
         compressed.close();
         output.close();
         // The upload starts only after both streams are closed, so the file on disk is complete
         // when it is sent.
         LegalApi.getInstance().uploadAvatar(presenter.avatarFile, new RequestCallback() {
            @Override
            public void onFailure(int code, String message) {
               ToastUtils.showToast(message);
               // The file is removed on failure too, which leaves avatarFile null until
               // resetAvatarFile runs.
               presenter.deleteAvatarFile();
               if (presenter.isViewAttached()) {
                  EditAccountActivity activity = (EditAccountActivity)presenter.getView();
                  if (activity != null) {
                     // Hides the progress bar that uploadAvatar showed; the attached and non-null
                     // checks skip this when the screen is gone.
                     BaseActivity.showProgressBarWithDefaults(activity, false, null, 2, null);
                  }

               }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response, JSONObject json) {
               try {
                  // A null parse result and any exception while reading it both end in the same
                  // fixed failure toast.
                  AvatorUploadResult result = JsonUtils.fromJson(response, AvatorUploadResult.class);
                  if (result == null) {
                     ToastUtils.showToast("更新失败");
                  } else {
                     Integer statusCode = result.getStatus_code();
                     // Only status code 0 reloads the avatar and profile; the server's status
                     // message is shown for every non-null result, success or not.
                     if (statusCode != null && statusCode.intValue() == 0) {
                        presenter.bindUserInfo();
                     }

                     ToastUtils.showToast(result.getStatus_msg());
                  }
               } catch (Exception e) {
                  ToastUtils.showToast("更新失败");
               } finally {
                  // The finally block runs after either branch or an exception, so once a response
                  // arrives the file is always deleted and the progress bar hidden.
                  presenter.deleteAvatarFile();
                  if (presenter.isViewAttached()) {
                     EditAccountActivity activity = (EditAccountActivity)presenter.getView();
                     if (activity != null) {
                        BaseActivity.showProgressBarWithDefaults(activity, false, null, 2, null);
                     }
                  }
               }
            }
         });
      } catch (Exception e) {
         // Any exception while compressing, writing or starting the upload is reported with this one message.
         ToastUtils.showToast("更新失败");
         if (presenter.isViewAttached()) {
            final EditAccountActivity activity = (EditAccountActivity)presenter.getView();
            if (activity != null) {
               // This catch runs on the background thread, so hiding the progress bar is posted to
               // the UI thread.
               activity.runOnUiThread(() -> BaseActivity.showProgressBarWithDefaults(activity, false, null, 2, null));
            }
         }
      }
   }

   /**
    * Deletes the file only if it exists and then clears the field; a file that does not exist
    * leaves the field set, so it can still be written and uploaded later.
    */
   private final void deleteAvatarFile() {
      if (this.avatarFile != null) {
         File file = this.avatarFile;
         if (file != null && file.exists()) {
            file = this.avatarFile;
            if (file != null) {
               file.delete();
            }

            this.avatarFile = (File)null;
         }
      }

   }

   /**
    * Returns null once deleteAvatarFile has removed an existing file, until resetAvatarFile runs.
    */
   public final File getAvatarFile() {
      File file = this.avatarFile;
      return file;
   }

   /**
    * Removes any leftover file, then points the field at a new handle for the same public
    * documents path so the next pick and upload have a target.
    */
   public final void resetAvatarFile() {
      this.deleteAvatarFile();
      this.avatarFile = FileUtils.getPublicFile(Environment.DIRECTORY_DOCUMENTS, "image.jpg");
   }

   /**
    * Does nothing when logged out; otherwise asks UserSession for the avatar URL and the base info
    * separately, and each callback touches the view only while it is attached.
    */
   public final void bindUserInfo() {
      if (LoginHelper.isLoggedIn()) {
         UserSession session = UserSession.INSTANCE;
         session.fetchAvatarUrl(new Function1<String, Unit>() {
            public final void onAvatarUrl(String url) {
               if (EditAccountPresenter.this.isViewAttached()) {
                  EditAccountActivity activity = (EditAccountActivity)EditAccountPresenter.this.getView();
                  if (activity != null) {
                     activity.setAvatar(url);
                  }
               }
            }

            @Override
            public Unit invoke(String url) {
               this.onAvatarUrl(url);
               return Unit.INSTANCE;
            }
         });
         session.fetchBaseUserInfo(new Function1<BaseUserInfo, Unit>() {
            public final void onBaseInfo(BaseUserInfo data) {
               if (EditAccountPresenter.this.isViewAttached()) {
                  EditAccountActivity activity = (EditAccountActivity)EditAccountPresenter.this.getView();
                  if (activity != null) {
                     // getView is read again before each setter, and a null result skips only that
                     // setter.
                     activity.setIdStatus(data.getIdentity());
                  }

                  activity = (EditAccountActivity)EditAccountPresenter.this.getView();
                  if (activity != null) {
                     activity.setLayerName(data.getOffice_name());
                  }

                  activity = (EditAccountActivity)EditAccountPresenter.this.getView();
                  if (activity != null) {
                     activity.setPhone(data.getPhone());
                  }

                  activity = (EditAccountActivity)EditAccountPresenter.this.getView();
                  if (activity != null) {
                     activity.setName(data.getNickname());
                  }

               }
            }

            @Override
            public Unit invoke(BaseUserInfo data) {
               this.onBaseInfo(data);
               return Unit.INSTANCE;
            }
         });
      }

   }

   /**
    * Sends the new identity only when logged in; the view's identity status changes only when the
    * response data is Boolean TRUE.
    */
   public final void updateIdentity(final String name) {
      if (LoginHelper.isLoggedIn()) {
         LegalApi.getInstance().updateIdentity(name, new DataCallback<Object>() {
            @Override
            public void onFailure(int code, String message) {
               // A non-null, non-empty server message is shown as is; a null or empty one falls
               // back to the failure string resource.
               if (message != null) {
                  boolean isEmpty;
                  if (message.length() == 0) {
                     isEmpty = true;
                  } else {
                     isEmpty = false;
                  }

                  if (!isEmpty) {
                     ToastUtils.showToast(message);
                     return;
                  }
               }

               ToastUtils.showToast(R.string.str_edit_identity_failure);
            }

            @Override
            public void onStart() {
            }

            @Override
            protected void onData(JSONObject json, Object data) {
               // When the view is detached nothing happens, not even the failure toast.
               if (EditAccountPresenter.this.isViewAttached()) {
                  if (data instanceof Boolean) {
                     if (Intrinsics.areEqual(data, Boolean.TRUE)) {
                        EditAccountActivity activity = (EditAccountActivity)EditAccountPresenter.this.getView();
                        if (activity != null) {
                           activity.setIdStatus(name);
                        }
                     } else {
                        ToastUtils.showToast(ViewUtils.getString(R.string.str_edit_identity_failure));
                     }
                  } else {
                     // Data of any type other than Boolean is treated the same as FALSE.
                     ToastUtils.showToast(ViewUtils.getString(R.string.str_edit_identity_failure));
                  }

               }
            }
         });
      }

   }

   /**
    * Starts only when the field is set and the file exists; otherwise it returns without showing
    * progress or uploading.
    */
   public final void uploadAvatar() {
      if (this.avatarFile != null) {
         File file = this.avatarFile;
         if (file != null && file.exists()) {
            if (this.isViewAttached()) {
               EditAccountActivity activity = (EditAccountActivity)this.getView();
               if (activity != null) {
                  BaseActivity.showProgressBarWithDefaults(activity, true, null, 2, null);
               }
            }

            // The path and the presenter are captured before switching threads; compressAndUpload
            // reads from this path and writes back to it.
            final String path = this.avatarFile.getAbsolutePath();
            final EditAccountPresenter presenter = this;
            ThreadUtils.runInBackground(() -> {
               compressAndUpload(path, presenter);
            });
         }
      }

   }
}
