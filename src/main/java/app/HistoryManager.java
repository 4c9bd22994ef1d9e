/*
 * Keeps each visited page URL once, in the order of its latest visit.
 */
package app;

import java.util.LinkedHashSet;

/**
 * The pages visited in this run, each once, the latest last.
 */
public class HistoryManager {
    private final LinkedHashSet<String> visitedUrls = new LinkedHashSet<>();

    public void recordVisitedUrl(String url) {
        // Removing first moves a revisited URL to the end. Adding alone would leave it at its
        // first position.
        visitedUrls.remove(url);
        visitedUrls.add(url);
    }
}
