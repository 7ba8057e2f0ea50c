/*
 * Builds the fixed list of contract templates for the contract template fragment and opens
 * template detail and template search pages through the scheme router. Each template pairs a
 * drawable, a localized title and an id string, and openContractDetail places an id into the
 * detail path. Both open methods build a JSON payload with the target url and a
 * webViewDisplayStyle of 2, wrap it with buildRawSchemeUrl as a "WebPage" scheme, and start it
 * with the view's context.
 */
package com.evtanix.legaladvice.presenter.legaltools;

import android.content.Context;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.legaltools.ContractTemplate;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.fragment.legaltools.ContractTemplateFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class ContractTemplatePresenter extends BasePresenter<ContractTemplateFragment> {

    /**
     * Ten templates are created in the order they are added here, and that order is the order
     * handed to the view.
     */
    public final void loadContractTemplates() {
        List<ContractTemplate> templates = new ArrayList<>();
        String contractPurchase = ViewUtils.getString(R.string.str_contract_purchase);
        // The third argument is the id string that openContractDetail appends to the detail path
        // when this entry is chosen.
        templates.add(new ContractTemplate(
                R.drawable.img_contract_purchase,
                contractPurchase,
                "32eb29f1-ac5e-3bdc-ae04-2752643594f6"
        ));

        String contractConstruction = ViewUtils.getString(R.string.str_contract_construction);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_construction,
                contractConstruction,
                "44605a7a-702f-3ebf-ba81-bb7f13c4e493"
        ));

        String contractRental = ViewUtils.getString(R.string.str_contract_rental);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_rental,
                contractRental,
                "f8314cf7-321d-3413-aa66-84d3bd8dd76c"
        ));

        String contractPurchaseHouse = ViewUtils.getString(R.string.str_contract_purchase_house);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_gou_xiao,
                contractPurchaseHouse,
                "6328e3ac-c774-3245-88e2-0aec3c5f1f8f"
        ));

        String contractConfidentiality = ViewUtils.getString(R.string.str_contract_confidentiality);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_confidentiality,
                contractConfidentiality,
                "b4a9ec38-aa7f-360f-bdef-81c1ba2b053b"
        ));

        String contractTransportation = ViewUtils.getString(R.string.str_contract_transportation);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_transportation,
                contractTransportation,
                "1ff80e84-2282-3d77-8166-2e97f73cd0a8"
        ));

        String contractHouseStorage = ViewUtils.getString(R.string.str_contract_house_storage);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_house_storage,
                contractHouseStorage,
                "23846b5b-d1a2-354a-b985-6e9fafe53d8d"
        ));

        String contractHouseDeal = ViewUtils.getString(R.string.str_contract_house_deal);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_house_deal,
                contractHouseDeal,
                "96808636-1163-3c74-a39b-f74b084b520b"
        ));

        String contractHouseGift = ViewUtils.getString(R.string.str_contract_house_gift);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_house_gift,
                contractHouseGift,
                "8e22a1e8-d561-30cf-8971-e4f532f6c904"
        ));

        String contractWebsiteDev = ViewUtils.getString(R.string.str_contract_website_dev);
        templates.add(new ContractTemplate(
                R.drawable.img_contract_website_dev,
                contractWebsiteDev,
                "0056d180-410b-3a69-9c21-e209f4628ccb"
        ));

        // Without an attached view, the built list is discarded.
        if (getView() != null) {
            getView().showTemplates(templates);
        }
    }

    /**
     * A null id opens nothing. For example, id "abc" gives a payload url made of the base url
     * followed by "/law/app/docdetail/abc". The id is inserted into the JSON text as is, so it
     * must not contain quotes or backslashes.
     */
    public final void openContractDetail(String id) {
        if (id == null) {
            return;
        }
        // The display style is concatenated as a bare number, which produces
        // "webViewDisplayStyle":2 in the payload.
        String url = SchemeRouter.INSTANCE.buildRawSchemeUrl("WebPage", "0", "{\"url\":\"" + ApiEnvironment.getBaseUrl() + "/law/app/docdetail/" + id + "\",\"webViewDisplayStyle\":" + 2 + "}");
        // A detached view passes a null context on to the scheme router.
        Context context = getView() == null ? null : getView().getContext();
        SchemeRouter.startSchemePage(context, url, null, null, 12, null);
    }

    /**
     * With a null or empty keyword, the search page opens on the docTpls tab alone. With a
     * keyword, the "&" before query is itself URL-encoded, so keyword "lease" gives a url ending
     * in "tab=docTpls%26query=lease"; the keyword itself is not encoded.
     */
    public final void openContractSearch(String keyword) {
        String url;
        boolean empty = keyword == null || keyword.length() == 0;
        if (empty) {
            url = SchemeRouter.INSTANCE.buildRawSchemeUrl("WebPage", "0", "{\"url\":\"" + ApiEnvironment.getBaseUrl() + "/law/app/search?tab=docTpls\",\"webViewDisplayStyle\":" + 2 + "}");
        } else {
            String encoded;
            try {
                // This encodes "&" as "%26". UTF-8 support is required of every Java platform, so
                // the catch branch is not expected to run.
                encoded = URLEncoder.encode("&", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // sneakyThrow rethrows the checked exception unwrapped; writing throw marks the
                // branch as ending, so encoded counts as assigned afterwards.
                throw sneakyThrow(e);
            }
            url = SchemeRouter.INSTANCE.buildRawSchemeUrl("WebPage", "0", "{\"url\":\"" + ApiEnvironment.getBaseUrl() + "/law/app/search?tab=docTpls" + encoded + "query=" + keyword + "\",\"webViewDisplayStyle\":" + 2 + "}");
        }
        Context context = getView() == null ? null : getView().getContext();
        SchemeRouter.startSchemePage(context, url, null, null, 12, null);
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast to T lets a checked exception escape without being declared. The
        // RuntimeException return type is never produced; it only lets callers write throw.
        throw (T) throwable;
    }
}
