/*
 * Loads the drafting document functions and groups them by category for the document fragment.
 * loadDocuments queries the server; on a non-empty response it replaces the contents of the groups
 * list with the output of groupDocuments and asks the view to reload. The grouped result always
 * starts with a "全部" group holding every document, followed by one group per category in the order
 * each category first appears.
 */
package com.evtanix.legaladvice.conversation.presenter;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.data.function.DocumentFunctionData;
import com.evtanix.legaladvice.chat.data.function.GroupedDocDocument;
import com.evtanix.legaladvice.view.fragment.doc.DoucumentFragment;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DocumentListPresenter extends BasePresenter<DoucumentFragment> {

    private final List<GroupedDocDocument> groups = new ArrayList<>();
    private final List<HxFile> files = new ArrayList<>();

    public final List<GroupedDocDocument> getGroups() {
        return this.groups;
    }

    public final List<HxFile> getFiles() {
        return this.files;
    }

    public final void loadDocuments() {
        LegalApi.getInstance().queryDrafting(new DataListCallback<DocumentFunctionData>() {
            @Override
            protected void onData(JSONObject requestJson, List<DocumentFunctionData> data) {
                // A null or empty response leaves the previous groups untouched and does not
                // notify the view.
                boolean hasData = data != null && (!data.isEmpty());
                if (hasData) {
                    getGroups().clear();
                    List<DocumentFunctionData> source = data == null ? new ArrayList<DocumentFunctionData>() : data;
                    List<GroupedDocDocument> groups = groupDocuments(source);
                    getGroups().addAll(groups);
                    DoucumentFragment view = getView();
                    if (view != null) {
                        view.reloadDocFunctions();
                    }
                }
            }
        });
    }

    /**
     * Builds groups from the comma-separated categories in each document's type. Example: doc1
     * with type "a, b" and doc2 with type "b" give 全部 [doc1, doc2], a [doc1], b [doc1, doc2]. A
     * document with a null type, or a type holding only blanks and commas, appears only in 全部. A
     * type that names the same category twice, such as "a,a", adds the document to that group
     * twice. An empty input yields a single, empty 全部 group.
     */
    public final List<GroupedDocDocument> groupDocuments(List<DocumentFunctionData> documents) {
        List<GroupedDocDocument> list = new ArrayList<>();
        // 先按照类别分组
        Map<String, List<DocumentFunctionData>> categoryMap = new LinkedHashMap<>();
        for (DocumentFunctionData document : documents) {
            List<String> categories;
            String type = document.getType();
            if (type != null) {
                // A limit of 0 means no limit, and empty pieces are kept; for example "a,,b"
                // splits into "a", "", "b", and the blank filter below drops the empty piece.
                List<String> values = StringsKt.split(type, new String[]{","}, false, 0);
                ArrayList<String> stripped = null;
                if (values != null) {
                    ArrayList<String> mapped = new ArrayList();
                    for (String value : values) {
                        // Trimming makes " b" and "b" the same map key.
                        mapped.add(StringsKt.trim((CharSequence) value).toString());
                    }
                    stripped = new ArrayList<>();
                    Iterator<String> iterator = mapped.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String item = iterator.next();
                        if (!StringsKt.isBlank(item)) {
                            stripped.add(item);
                        }
                    }
                }
                categories = stripped;
            } else {
                categories = null;
            }
            if (categories == null) {
                continue;
            }
            Iterator<String> iterator = categories.iterator();
            while (true) {
                boolean hasNext = iterator.hasNext();
                if (!hasNext) {
                    break;
                }
                String category = iterator.next();
                List<DocumentFunctionData> categoryList = categoryMap.get(category);
                if (categoryList == null) {
                    categoryList = new ArrayList<>();
                    categoryMap.put(category, categoryList);
                }
                categoryList.add(document);
            }
        }
        String categoryName = "全部";
        // toList copies the documents, so later changes to the caller's list do not alter this
        // group.
        list.add(new GroupedDocDocument(categoryName, CollectionsKt.toList(documents)));
        Collection<GroupedDocDocument> collection = new ArrayList<>();
        for (Map.Entry<String, List<DocumentFunctionData>> entry : categoryMap.entrySet()) {
            collection.add(new GroupedDocDocument(entry.getKey(), CollectionsKt.toList(entry.getValue())));
        }
        list.addAll(collection);

        return list;
    }
}
