/*
 * Backs the main fragment with its function grid and its advert slots. loadAll requests the grid
 * and the home adverts. A non-empty grid replaces functionList, is cached in preferences and
 * triggers a fragment refresh, while the adverts are split by location into top banners, a center
 * logo and a logo slot. getCachedFunctions fills the same list from that cache, so the list
 * returned to the fragment is the one later loads update in place.
 */
package com.evtanix.legaladvice.presenter.main;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.bean.MainTopAdverting;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.data.function.FunctionData;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.fragment.main.MainFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MainPresenter extends BasePresenter<MainFragment> {
   /**
    * getCachedFunctions returns this list by reference; it is changed only by clear and addAll,
    * never reassigned.
    */
   private final List<FunctionData> functionList = new ArrayList();
   private final List<HxFile> fileList = new ArrayList();

   private final void loadFunctions() {
      LegalApi.getInstance().getInputGrid(4, new DataListCallback<FunctionData>() {
         @Override
         protected void onData(JSONObject json, final List<FunctionData> list) {
            if (!MainPresenter.this.isViewAttached()) {
               return;
            }

            boolean isEmpty;
            if (list != null && !list.isEmpty()) {
               isEmpty = false;
            } else {
               isEmpty = true;
            }

            // A null or empty answer keeps both the current list and the cache, so a failed load
            // never empties the grid.
            if (isEmpty) {
               return;
            }

            // Stored under the key that getCachedFunctions reads back with FunctionListToken.
            SpHelper.putList("cached_main_page_function_list", list);
            MainPresenter.this.functionList.clear();
            MainPresenter.this.functionList.addAll(list);
            MainFragment fragment = (MainFragment)MainPresenter.this.getView();
            if (fragment != null) {
               fragment.refreshFunctionAdapter();
            }
         }
      });
   }

   private final void loadTopAdverts() {
      LegalApi.getInstance().queryAdvertising(new DataListCallback<MainTopAdverting>() {
         @Override
         protected void onData(JSONObject json, List<MainTopAdverting> list) {
            if (!MainPresenter.this.isViewAttached()) {
               return;
            }

            if (list == null) {
               return;
            }

            // The list is scanned three times, once for each location; a null entry or an advert
            // with any other location ends up in none of the three lists.
            MainPresenter presenter = MainPresenter.this;
            List<MainTopAdverting> topAds = new ArrayList();
            Iterator<MainTopAdverting> topIterator = list.iterator();
            while (topIterator.hasNext()) {
               MainTopAdverting advert = topIterator.next();
               String loc;
               if (advert == null) {
                  loc = null;
               } else {
                  loc = advert.getLoc();
               }

               if (Intrinsics.areEqual(loc, "home_top")) {
                  topAds.add(advert);
               }
            }

            List<MainTopAdverting> logoAds = new ArrayList();
            Iterator<MainTopAdverting> logoIterator = list.iterator();
            while (logoIterator.hasNext()) {
               MainTopAdverting advert = logoIterator.next();
               String loc;
               if (advert == null) {
                  loc = null;
               } else {
                  loc = advert.getLoc();
               }

               if (Intrinsics.areEqual(loc, "home_logo")) {
                  logoAds.add(advert);
               }
            }

            List<MainTopAdverting> centerLogoAds = new ArrayList();
            Iterator<MainTopAdverting> centerIterator = list.iterator();
            while (centerIterator.hasNext()) {
               MainTopAdverting advert = centerIterator.next();
               String loc;
               if (advert == null) {
                  loc = null;
               } else {
                  loc = advert.getLoc();
               }

               if (Intrinsics.areEqual(loc, "home_center_logo")) {
                  centerLogoAds.add(advert);
               }
            }

            // setTopAds is called even when no advert matched, passing an empty list, unlike the
            // two single slots below.
            MainFragment fragment = (MainFragment)presenter.getView();
            if (fragment != null) {
               fragment.setTopAds(topAds);
            }

            // Only the first home_center_logo advert is used; with none, setLogo is not called.
            MainTopAdverting centerLogo = (MainTopAdverting)CollectionsKt.getOrNull(centerLogoAds, 0);
            if (centerLogo != null) {
               MainFragment logoFragment = (MainFragment)presenter.getView();
               if (logoFragment != null) {
                  logoFragment.setLogo(centerLogo);
               }
            }

            // Likewise only the first home_logo advert is passed to setTopAdvert, and with none
            // the method returns without calling it.
            MainTopAdverting logo = (MainTopAdverting)CollectionsKt.getOrNull(logoAds, 0);
            if (logo == null) {
               return;
            }

            MainFragment advertFragment = (MainFragment)presenter.getView();
            if (advertFragment == null) {
               return;
            }

            advertFragment.setTopAdvert(logo);
         }
      }, "home");
   }

   /**
    * Replaces functionList with the cached list when the cache holds at least one entry; otherwise
    * it returns the current list unchanged, which may still be empty.
    */
   public final List<FunctionData> getCachedFunctions() {
      Type type = (new FunctionListToken()).getType();
      List cacheList = (List)SpHelper.getObject("cached_main_page_function_list", type);
      boolean isEmpty;
      if (cacheList != null && !cacheList.isEmpty()) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if (!isEmpty) {
         this.functionList.clear();
         List<FunctionData> functions = this.functionList;
         functions.addAll(cacheList);
      }

      return this.functionList;
   }

   public final List<HxFile> getFileList() {
      return this.fileList;
   }

   /**
    * Each load updates its own part of the fragment, so the order in which their answers arrive
    * does not matter.
    */
   public final void loadAll() {
      this.loadFunctions();
      this.placeholder();
      this.loadTopAdverts();
   }

   // Intentionally empty.
   private final void placeholder() {
   }
}
