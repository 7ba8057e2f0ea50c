/*
 * Shows three counts on the search fragment: judicial cases, latest punishments, and laws and
 * regulations. Each load first shows, from onStart, the count cached in the legal_sp_info
 * preferences. Then, when the server returns a non-null value, it shows that value and stores it
 * as the new cache. The second argument to showCountText picks the slot: 0 for the judicial count,
 * 1 for the laws count and 2 for the punishment count.
 */
package com.evtanix.legaladvice.presenter.main;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.legaltools.AllLatestPunishInfo;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.fragment.main.SearchFragment;

import org.json.JSONObject;

public final class SearchPresenter extends BasePresenter<SearchFragment> {
   public final void loadJudicialCount() {
      LegalApi.getInstance().getLawcaseCount(new DataCallback<Integer>() {
         @Override
         public void onStart() {
            // Defaults to 0 when nothing is cached, and unlike the laws count a 0 is still shown.
            int count = SpHelper.getInt("legal_sp_info", "cached_judicial_count", 0);
            if (SearchPresenter.this.isViewAttached()) {
               SearchFragment fragment = (SearchFragment)SearchPresenter.this.getView();
               if (fragment != null) {
                  fragment.showCountText(count, 0);
               }
            }

         }

         @Override
         protected void onData(JSONObject json, Integer count) {
            if (SearchPresenter.this.isViewAttached()) {
               // A null count leaves the cached value on screen and the cache unchanged.
               if (count != null) {
                  SearchPresenter presenter = SearchPresenter.this;
                  int value = count.intValue();
                  SpHelper.putInt("legal_sp_info", "cached_judicial_count", value);
                  SearchFragment fragment = (SearchFragment)presenter.getView();
                  if (fragment != null) {
                     fragment.showCountText(value, 0);
                  }
               }

            }
         }
      });
   }

   public final void loadLatestPunishCount() {
      LegalApi.getInstance().searchPunishOrders(20, new DataCallback<AllLatestPunishInfo>() {
         @Override
         public void onStart() {
            // The count is stored as a long but narrowed to int for display, so values above
            // Integer.MAX_VALUE wrap; for example 2147483648 is shown as -2147483648.
            long count = SpHelper.getLong("legal_sp_info", "cached_latest_punish_count");
            if (SearchPresenter.this.isViewAttached()) {
               SearchFragment fragment = (SearchFragment)SearchPresenter.this.getView();
               if (fragment != null) {
                  fragment.showCountText((int)count, 2);
               }
            }

         }

         @Override
         protected void onData(JSONObject json, AllLatestPunishInfo info) {
            // A null info or a null total leaves the cached count on screen and the cache
            // unchanged.
            if (SearchPresenter.this.isViewAttached() && info != null) {
               Number total = info.getTotal();
               if (total != null) {
                  SearchPresenter presenter = SearchPresenter.this;
                  long value = total.longValue();
                  SearchFragment fragment = (SearchFragment)presenter.getView();
                  if (fragment != null) {
                     fragment.showCountText((int)value, 2);
                  }

                  // The full long value is cached, not the narrowed int.
                  SpHelper.putLong("legal_sp_info", "cached_latest_punish_count", value);
               }
            }
         }
      });
   }

   public final void loadLawsCount() {
      LegalApi.getInstance().getLawRegulationCount(new DataCallback<Integer>() {
         @Override
         public void onStart() {
            int count = SpHelper.getInt("legal_sp_info", "cached_laws_regulations_count", 0);
            // A cached 0 is treated as no cache, so nothing is shown until the server answers.
            if (count != 0) {
               if (SearchPresenter.this.isViewAttached()) {
                  SearchFragment fragment = (SearchFragment)SearchPresenter.this.getView();
                  if (fragment != null) {
                     fragment.showCountText(count, 1);
                  }
               }

            }
         }

         @Override
         protected void onData(JSONObject json, Integer count) {
            if (SearchPresenter.this.isViewAttached()) {
               if (count != null) {
                  int value = count.intValue();
                  SearchFragment fragment = (SearchFragment)SearchPresenter.this.getView();
                  if (fragment != null) {
                     fragment.showCountText(value, 1);
                  }

                  // Cached only after the fragment has been updated, and only for a non-null
                  // count.
                  SpHelper.putInt("legal_sp_info", "cached_laws_regulations_count", count);
               }

            }
         }
      });
   }
}
