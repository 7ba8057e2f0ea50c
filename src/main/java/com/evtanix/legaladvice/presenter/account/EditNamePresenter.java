/*
 * Submits either a nickname change or a law-office name change for the edit-name screen and
 * reports the outcome to it through onReplaceResult. submitName shows the progress bar and picks
 * the request from editType, and each request's onFinish hides the bar again while the view is
 * attached. On success the new value is written into the user objects cached in UserSession, so
 * later reads of those objects see it.
 */
package com.evtanix.legaladvice.presenter.account;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.activity.mine.EditNameActivity;
import com.evtanix.legaladvice.view.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class EditNamePresenter extends BasePresenter<EditNameActivity> {
   /**
    * Sends only the new nickname; the result goes to the view through onReplaceResult.
    */
   private final void updateNickname(final String name) {
      LegalApi.getInstance().updateNickname(name, new DataCallback<Object>() {
         @Override
         public void onFailure(int code, String errorMsg) {
            // The server's error message is passed unchanged to onReplaceResult together with
            // false.
            super.onFailure(code, errorMsg);
            EditNameActivity activity = (EditNameActivity)EditNamePresenter.this.getView();
            if (activity != null) {
               activity.onReplaceResult(false, errorMsg);
            }

         }

         @Override
         protected void onFinish() {
            // Hides the progress bar that submitName showed.
            super.onFinish();
            if (EditNamePresenter.this.isViewAttached()) {
               EditNameActivity activity = (EditNameActivity)EditNamePresenter.this.getView();
               if (activity != null) {
                  BaseActivity.showProgressBarWithDefaults(activity, false, null, 2, null);
               }

            }
         }

         @Override
         protected void onData(JSONObject json, Object data) {
            if (EditNamePresenter.this.isViewAttached()) {
               // Any response data counts as success here; the nickname is set in both the full
               // user info and the base user info, each only when it is cached.
               UserInfo userInfo = UserSession.userInfo;
               if (userInfo != null) {
                  userInfo.setNickname(name);
               }

               UserSession session = UserSession.INSTANCE;
               BaseUserInfo baseInfo = session.getBaseUserInfo();
               if (baseInfo != null) {
                  baseInfo.setNickname(name);
               }

               EditNameActivity activity = (EditNameActivity)EditNamePresenter.this.getView();
               if (activity != null) {
                  // A null message is passed on success.
                  activity.onReplaceResult(true, null);
               }

            }
         }
      });
   }

   private final void updateOfficeName(final String name, final String layerName) {
      // Sends name and layerName together in one editLawyerOffice request.
      LegalApi.getInstance().editLawyerOffice(name, layerName, new DataCallback<Object>() {
         @Override
         public void onFailure(int code, String errorMsg) {
            super.onFailure(code, errorMsg);
            EditNameActivity activity = (EditNameActivity)EditNamePresenter.this.getView();
            if (activity != null) {
               activity.onReplaceResult(false, errorMsg);
            }

         }

         @Override
         protected void onData(JSONObject json, Object data) {
            if (EditNamePresenter.this.isViewAttached()) {
               EditNameActivity activity;
               // Only Boolean TRUE counts as success; FALSE or data of any other type reports
               // failure with a null message.
               if (data instanceof Boolean) {
                  if (Intrinsics.areEqual(data, Boolean.TRUE)) {
                     // Only the cached base user info gets the new office name, and only when it
                     // exists.
                     BaseUserInfo baseInfo = UserSession.INSTANCE.getBaseUserInfo();
                     if (baseInfo != null) {
                        baseInfo.setOffice_name(name);
                     }

                     activity = (EditNameActivity)EditNamePresenter.this.getView();
                     if (activity != null) {
                        activity.onReplaceResult(true, null);
                     }
                  } else {
                     activity = (EditNameActivity)EditNamePresenter.this.getView();
                     if (activity != null) {
                        activity.onReplaceResult(false, null);
                     }
                  }
               } else {
                  activity = (EditNameActivity)EditNamePresenter.this.getView();
                  if (activity != null) {
                     activity.onReplaceResult(false, null);
                  }
               }

            }
         }

         @Override
         protected void onFinish() {
            super.onFinish();
            if (EditNamePresenter.this.isViewAttached()) {
               EditNameActivity activity = (EditNameActivity)EditNamePresenter.this.getView();
               if (activity != null) {
                  BaseActivity.showProgressBarWithDefaults(activity, false, null, 2, null);
               }

            }
         }
      });
   }

   /**
    * editType 0 selects the nickname request; null or any other value selects the office-name
    * request, which also sends layerName. For example, submitName(0, "A", x) updates the nickname
    * to "A" and ignores x, while submitName(1, "A", x) sends both "A" and x.
    */
   public final void submitName(Integer editType, String name, String layerName) {
      if (this.isViewAttached()) {
         EditNameActivity activity = (EditNameActivity)this.getView();
         if (activity != null) {
            BaseActivity.showProgressBarWithDefaults(activity, true, null, 2, null);
         }
      }

      if (editType != null && editType.intValue() == 0) {
         this.updateNickname(name);
      } else {
         this.updateOfficeName(name, layerName);
      }

   }
}
