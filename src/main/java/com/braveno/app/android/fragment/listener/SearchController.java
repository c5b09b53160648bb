/*
 * Search contract: the caller sets a Listener and then calls search with a query. The listener
 * hears that the search started, then gets the results as varargs or an error.
 */
package com.braveno.app.android.fragment.listener;

import com.braveno.app.android.entity.SearchResult;

/**
 * 执行搜索并把结果交给 Listener。
 */
public interface SearchController {

    void setListener(Listener listener);

    void search(String query);

    void cancel();

    interface Listener {
        void onSearchStarted();

        void onSearchResults(SearchResult... searchResults);

        void onSearchError(Throwable throwable);
    }
}
