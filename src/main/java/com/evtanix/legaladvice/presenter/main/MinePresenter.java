/*
 * Supplies the mine fragment with a banner list, a server-configured function list, a fixed
 * service list and the user's profile. loadMineFunctions refills the mineFunctions list in place
 * and asks the fragment to redraw from it, while loadBanners hands the adverts straight to the
 * fragment. loadUserInfo either shows the logged-out state or, when logged in, starts three
 * UserSession requests whose callbacks each update their own part of the fragment while it is
 * attached.
 */
package com.evtanix.legaladvice.presenter.main;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.MainTopAdverting;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.MineFuction;
import com.evtanix.legaladvice.bean.user.MineService;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.fragment.main.MineFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class MinePresenter extends BasePresenter<MineFragment> {
   /**
    * Filled only by loadMineFunctions and handed to the fragment through getMineFunctions, so the
    * fragment sees updates in this same list object.
    */
   private final ArrayList<MineFuction> mineFunctions = new ArrayList();
   private final ArrayList<MineService> mineServices;

   public MinePresenter() {
      // Four fixed entries in this order: MyCollection, MyChatHistory, MyChatUs, MySetting; no
      // request in this class changes them.
      this.mineServices = CollectionsKt.arrayListOf(new MineService[]{(MineService)MineService.MyCollection.INSTANCE, (MineService)MineService.MyChatHistory.INSTANCE, (MineService)MineService.MyChatUs.INSTANCE, (MineService)MineService.MySetting.INSTANCE});
   }

   public final void loadBanners() {
      // Requests the adverts for the "mine_btm" location.
      LegalApi.getInstance().queryAdvertising(new DataListCallback<MainTopAdverting>() {
         @Override
         protected void onData(JSONObject json, List<MainTopAdverting> list) {
            if (MinePresenter.this.isViewAttached()) {
               boolean isEmpty;
               if (list != null && !list.isEmpty()) {
                  isEmpty = false;
               } else {
                  isEmpty = true;
               }

               // A null or empty list leaves the current banner untouched.
               if (!isEmpty) {
                  MineFragment fragment = (MineFragment)MinePresenter.this.getView();
                  if (fragment != null) {
                     fragment.updateBanner(list);
                  }

               }
            }
         }
      }, "mine_btm");
   }

   public final void loadMineFunctions() {
      LegalApi.getInstance().getMarketingConfig(new DataListCallback<MineFuction>() {
         @Override
         protected void onData(JSONObject json, List<MineFuction> list) {
            if (MinePresenter.this.isViewAttached()) {
               boolean isEmpty;
               if (list != null && !list.isEmpty()) {
                  isEmpty = false;
               } else {
                  isEmpty = true;
               }

               if (!isEmpty) {
                  // The list is cleared and refilled rather than replaced, because
                  // getMineFunctions hands out this same object.
                  MinePresenter.this.getMineFunctions().clear();
                  MinePresenter.this.getMineFunctions().addAll(list);
                  MineFragment fragment = (MineFragment)MinePresenter.this.getView();
                  if (fragment != null) {
                     fragment.updateFunctionList();
                  }

               }
            }
         }
      });
   }

   public final ArrayList<MineFuction> getMineFunctions() {
      return this.mineFunctions;
   }

   public final ArrayList<MineService> getMineServices() {
      return this.mineServices;
   }

   public final void loadUserInfo() {
      if (LoginHelper.isLoggedIn()) {
         UserSession session = UserSession.INSTANCE;
         session.fetchAvatarUrl(new Function1<String, Unit>() {
            public final void onAvatarUrl(String url) {
               if (MinePresenter.this.isViewAttached()) {
                  MineFragment fragment = (MineFragment)MinePresenter.this.getView();
                  if (fragment != null) {
                     fragment.updateAvatar(url);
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
            public final void onBaseInfo(BaseUserInfo baseInfo) {
               if (MinePresenter.this.isViewAttached()) {
                  MineFragment fragment = (MineFragment)MinePresenter.this.getView();
                  if (fragment != null) {
                     // Office name, org list and referral status go to the fragment in one call;
                     // the nickname follows in a separate call.
                     fragment.updateLegalInfo(baseInfo.getOffice_name(), baseInfo.getOrg_list(), baseInfo.getReferral_status());
                  }

                  MineFragment nameFragment = (MineFragment)MinePresenter.this.getView();
                  if (nameFragment != null) {
                     nameFragment.updateUserName(baseInfo.getNickname());
                  }

               }
            }

            @Override
            public Unit invoke(BaseUserInfo baseInfo) {
               this.onBaseInfo(baseInfo);
               return Unit.INSTANCE;
            }
         });
         // This callback carries no value; it only tells the fragment to update its grade display.
         session.refreshGrade(new Function0<Unit>() {
            public final void onGradeRefreshed() {
               if (MinePresenter.this.isViewAttached()) {
                  MineFragment fragment = (MineFragment)MinePresenter.this.getView();
                  if (fragment != null) {
                     fragment.updateGradeInfo();
                  }
               }
            }

            @Override
            public Unit invoke() {
               this.onGradeRefreshed();
               return Unit.INSTANCE;
            }
         });
      } else if (this.isViewAttached()) {
         MineFragment fragment = (MineFragment)this.getView();
         if (fragment != null) {
            fragment.showNotLoggedIn();
         }
      }

   }
}
