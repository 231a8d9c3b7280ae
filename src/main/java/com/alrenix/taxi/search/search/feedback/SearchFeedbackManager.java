package com.alrenix.taxi.search.search.feedback;

/**
 * Follows one search made of partial searches. It reports when a network part begins and when
 * the last part ends, and asks for the no-results toast when one was requested and every part
 * came back empty.
 */
public class SearchFeedbackManager {

    private final ISearchFeedback searchFeedback;
    private int pendingSearches;
    private int resultCount;
    private boolean toastOnEmptyResult;

    public SearchFeedbackManager(final ISearchFeedback searchFeedback) {
        this.searchFeedback = searchFeedback;
    }

    /**
     * Starts counting a search of the given number of parts. The last part is the network one,
     * which is waited for only once addNewSearch says it started (it does not run without a
     * search centre).
     */
    public void startNewSearch(final int searches) {
        pendingSearches = searches - 1;
        resultCount = 0;
    }

    /**
     * The network part of the search has started, so the search shows as running.
     */
    public void addNewSearch() {
        pendingSearches++;
        searchFeedback.searchBegan();
    }

    /**
     * The toast applies to the search that finishes next.
     */
    public void showToastOnEmptyResult() {
        toastOnEmptyResult = true;
    }

    /**
     * A failed part counts as an empty one.
     */
    public void partialSearchFinished() {
        partialSearchFinished(0);
    }

    public void partialSearchFinished(final int results) {
        resultCount += results;
        if (--pendingSearches == 0) {
            searchFeedback.searchFinished();
            if (toastOnEmptyResult && resultCount == 0) {
                searchFeedback.showToast();
            }
            toastOnEmptyResult = false;
        }
    }

    public interface ISearchFeedback {

        void searchBegan();

        void searchFinished();

        void showToast();
    }
}
