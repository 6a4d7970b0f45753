package search;

/**
 * Receives the trimmed text when an editor's search/done/go action is submitted.
 */
public interface SearchCallback {
    void onSearch(String searchContent);
}
