/*
 * Produces the list of quick-text groups, always with the locally edited group first.
 * loadQuickTexts prefers a list cached in QuickTextStore and queries the remote list only when no
 * cache exists. A good response is grouped by category in first-seen order, each group is sorted
 * by position in descending order, and the result is cached and then prefixed with the local
 * group. A bad response or any exception while grouping falls back to a one-element list holding
 * only the local group. Nothing is read until subscription, on whatever scheduler the subscriber
 * chooses.
 */
package com.lorrelix.quicktext;

import android.support.annotation.NonNull;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.api.model.QuickTextResp;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.QuickTextStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class QuickTextDataSource implements QuickTextContract.DataSource {

    @Override
    public Observable<List<QuickTextBean>> loadQuickTexts() {
        // The request asks for offset 0 and limit 3000, so a single request returns at most 3000
        // entries.
        final String url = "https://api.example/api/list/get/?topic=uzbek_qucik_text&offset=0&limit=3000";
        return Observable.just(url).flatMap(new Func1<String, Observable<List<QuickTextBean>>>() {
            @Override
            public Observable<List<QuickTextBean>> call(String url) {
                // The cache is read inside flatMap, at subscription time, and not when
                // loadQuickTexts is called.
                List<QuickTextBean> beanList = QuickTextStore.loadCache();
                // Any non-null cache, even an empty one, skips the network; the cache is only
                // rewritten after a successful network load.
                if (beanList != null) {
                    return Observable.just(beanList).map(new Func1<List<QuickTextBean>, List<QuickTextBean>>() {
                        @Override
                        public List<QuickTextBean> call(List<QuickTextBean> quickTextBeans) {
                            QuickTextBean localTextBean = createDefaultBean();
                            // The local group is rebuilt on every load and inserted at index 0 of
                            // the list that loadCache returned.
                            quickTextBeans.add(0, localTextBean);
                            return quickTextBeans;
                        }
                    });
                }
                return ApiClient.getService().getQuickTexts(url).map(new Func1<CommonListBean<QuickTextResp>, List<QuickTextBean>>() {
                    @Override
                    public List<QuickTextBean> call(CommonListBean<QuickTextResp> commonListBean) {
                        List<QuickTextBean> resultList;
                        QuickTextBean localTextBean = createDefaultBean();
                        // Only result 0 with non-null data and items counts as success; anything
                        // else yields the local group alone.
                        if (commonListBean == null || commonListBean.result != 0 || commonListBean.data == null || commonListBean.data.items == null) {
                            // Arrays.asList returns a fixed-size list, so callers cannot add to or
                            // remove from this fallback.
                            resultList = Arrays.asList(localTextBean);
                            return resultList;
                        }
                        try {
                            List<QuickTextBean> respList = new ArrayList<>();
                            // LinkedHashMap keeps categories in the order they first appear in the
                            // response, and that order becomes the group order.
                            Map<String, List<QuickTextBean.TextInfo>> resultMap = new LinkedHashMap<>();
                            List<QuickTextBean.TextInfo> list;
                            for (QuickTextResp item : commonListBean.data.items) {
                                if (resultMap.get(item.category) == null) {
                                    list = new ArrayList<>();
                                    list.add(new QuickTextBean.TextInfo(item.message, item.position));
                                    resultMap.put(item.category, list);
                                } else {
                                    resultMap.get(item.category).add(new QuickTextBean.TextInfo(item.message, item.position));
                                }
                            }
                            QuickTextBean bean;
                            for (String category : resultMap.keySet()) {
                                list = resultMap.get(category);
                                // Sorts within each group only. Example: positions 3, 10, 7 become
                                // 10, 7, 3.
                                Collections.sort(list, new Comparator<QuickTextBean.TextInfo>() {
                                    @Override
                                    public int compare(QuickTextBean.TextInfo o1, QuickTextBean.TextInfo o2) {
                                        // 按照position数值由大至小排序
                                        return o2.position - o1.position;
                                    }
                                });
                                bean = new QuickTextBean(category, list);
                                respList.add(bean);
                            }
                            // Saved before the local group is prepended, so the cache holds only
                            // server groups and the local group stays freshly built.
                            QuickTextStore.saveCache(respList);
                            // 首项为默认，手动编辑的文本
                            respList.add(0, localTextBean);
                            return respList;
                        } catch (Exception e) {
                            resultList = Arrays.asList(localTextBean);
                            return resultList;
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<QuickTextBean> loadDefaultText() {
        // The emitted 1 is ignored; it only defers createDefaultBean until subscription.
        return Observable.just(1).map(new Func1<Integer, QuickTextBean>() {
            @Override
            public QuickTextBean call(Integer integer) {
                return createDefaultBean();
            }
        });
    }

    @NonNull
    private QuickTextBean createDefaultBean() {
        QuickTextBean bean = new QuickTextBean();
        bean.category = BaseApp.appContext.getString(R.string.quick_text);
        bean.list = QuickTextStore.loadTextInfos();
        if (bean.list == null) {
            bean.list = QuickTextStore.getDefaultTextInfos();
        }
        return bean;
    }
}
